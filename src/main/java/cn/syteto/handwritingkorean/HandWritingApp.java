/*
 * Application subclass that registers the FontAwesome icon module with Iconify when the process
 * starts.
 */
package cn.syteto.handwritingkorean;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

public class HandWritingApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Iconify.with(new FontAwesomeModule());
    }
}
