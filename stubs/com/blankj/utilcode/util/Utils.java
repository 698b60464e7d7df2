/*
 * Stand-in for com.blankj.utilcode.util.Utils (AndroidUtilCode): finds the application itself,
 * as the app hands no context to the utilities.
 */
package com.blankj.utilcode.util;

import android.app.Application;

final class Utils {

    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
