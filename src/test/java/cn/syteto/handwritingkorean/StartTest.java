/*
 * Checks the main screen right after start-up: its layout and initial visibility, the search
 * view's close button, and the points at which the soft keyboard is hidden.
 */
package cn.syteto.handwritingkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.widget.IconButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheMainScreen() {
        MainActivity activity = startMain();

        // setup takes the activity through layout, so the canvas has a real height.
        assertTrue(activity.handWritingCanvas.getHeight() > 0);
        IconButton search = activity.findViewById(R.id.btnSearch);
        // The raw icon token would remain in the text had Iconify not replaced it with a glyph.
        assertFalse("FontAwesome glyph", search.getText().toString().contains("{fa-search}"));
        assertFalse(activity.findViewById(R.id.sv).hasFocus());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutTrans).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // The label shows en under Robolectric's default English locale.
        assertEquals("en", activity.localeLabel.getText().toString());
        RelativeLayout ads = activity.findViewById(R.id.adLayout);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void closeButtonOnlyEmptiesTheQuery() {
        MainActivity activity = startMain();
        activity.searchView.setQuery("물", false);

        activity.searchView.findViewById(R.id.search_close_btn).performClick();

        assertEquals("", activity.searchView.getQuery().toString());
        // The click empties the query and must leave focus off the search view.
        assertFalse(activity.searchView.hasFocus());
    }

    @Test
    public void touchDownClearUndoAndStartDelayHideTheKeyboard() {
        MainActivity activity = startMain();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager keyboard = shadowOf(imm);

        imm.showSoftInput(activity.searchView, 0);
        assertTrue(keyboard.isSoftInputVisible());
        // idleFor runs tasks posted up to 200 ms ahead, so the keyboard hide queued at start-up
        // falls inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse("start-up delay", keyboard.isSoftInputVisible());

        imm.showSoftInput(activity.searchView, 0);
        long now = SystemClock.uptimeMillis();
        activity.handWritingCanvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Here, and after clear and undo below, the looper is not idled, so each hide must happen
        // during the event itself.
        assertFalse("touch-down", keyboard.isSoftInputVisible());

        imm.showSoftInput(activity.searchView, 0);
        activity.clearButton.performClick();
        assertFalse("clear", keyboard.isSoftInputVisible());

        imm.showSoftInput(activity.searchView, 0);
        activity.undoButton.performClick();
        assertFalse("undo", keyboard.isSoftInputVisible());
    }
}
