/*
 * Draws strokes on the canvas with synthetic touch events and checks the candidate grid that the
 * local server's answers fill. Recognition starts only after a pause. Undo resubmits the strokes
 * left, and clear empties them. Candidate taps append to the query, and a failed request empties
 * the grid.
 */
package cn.syteto.handwritingkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import cn.syteto.handwritingkorean.model.Stroke;

import java.util.Iterator;

import org.junit.Test;

public class RecognitionTest extends AppTest {

    private static void draw(MainActivity activity, int strokes) {
        for (int i = 0; i < strokes; i++) {
            // Each stroke runs down, move, up, shifted 30 px right of the one before, so stroke i
            // starts at x = 20 + 30i.
            touch(activity, MotionEvent.ACTION_DOWN, 20 + 30 * i, 20);
            touch(activity, MotionEvent.ACTION_MOVE, 40 + 30 * i, 80);
            touch(activity, MotionEvent.ACTION_UP, 50 + 30 * i, 120);
        }
    }

    private static void touch(MainActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.handWritingCanvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void waitForFirstCandidate(MainActivity activity, String candidate) throws Exception {
        waitFor(() -> activity.kanjiAdapter.getCount() > 0 && candidate.equals(activity.kanjiAdapter.getItem(0)));
    }

    @Test
    public void eachDrawingGetsItsOwnCandidatesAfterThePause() throws Exception {
        MainActivity activity = startMain();

        draw(activity, 1);
        // The grid is still empty right after the touches; candidates come only once waitFor lets
        // time pass.
        assertEquals(0, activity.kanjiAdapter.getCount());
        waitForFirstCandidate(activity, "ㄱ");

        activity.clearButton.performClick();
        draw(activity, 3);
        waitForFirstCandidate(activity, "ㄷ");
        // Three strokes are expected to bring ㄷ first among five candidates.
        assertEquals(5, activity.kanjiAdapter.getCount());
    }

    @Test
    public void undoResubmitsTheStrokesLeft() throws Exception {
        MainActivity activity = startMain();
        draw(activity, 3);
        waitForFirstCandidate(activity, "ㄷ");

        activity.undoButton.performClick();
        // One undo leaves two strokes, whose candidates start with ㅅ.
        waitForFirstCandidate(activity, "ㅅ");

        // The second undo cancels the recognition the first one started.
        activity.undoButton.performClick();
        activity.undoButton.performClick();
        waitFor(() -> activity.kanjiAdapter.getCount() == 0);
    }

    @Test
    public void touchingWhileTheStrokesAreReadLeavesTheReaderGoing() {
        MainActivity activity = startMain();
        draw(activity, 1);
        // The draw thread or the timer thread may be partway through the strokes when a touch comes.
        Iterator<Stroke> reader = activity.handWritingCanvas.strokes.iterator();

        draw(activity, 1);

        // A fail-fast iterator would throw ConcurrentModificationException here after the second
        // stroke was added. The test passes only if the canvas's collection lets an older iterator
        // go on.
        reader.next();
    }

    @Test
    public void clearEmptiesTheCanvas() {
        MainActivity activity = startMain();
        draw(activity, 2);

        activity.clearButton.performClick();

        assertTrue(activity.handWritingCanvas.strokes.isEmpty());
        // Clear empties the stroke in progress as well as the finished ones.
        assertTrue(activity.handWritingCanvas.currentStroke.points.isEmpty());
    }

    @Test
    public void tappingCandidatesBuildsTheWord() throws Exception {
        MainActivity activity = startMain();
        draw(activity, 6);
        waitForFirstCandidate(activity, "한");

        activity.kanjiGrid.performItemClick(null, 0, 0);
        // The second tap appends the candidate at position 1 rather than replacing the first,
        // which gives 한국.
        activity.kanjiGrid.performItemClick(null, 1, 1);

        assertEquals("한국", activity.searchView.getQuery().toString());
    }

    @Test
    public void withoutServerTheGridEndsEmpty() throws Exception {
        MainActivity activity = startMain();
        draw(activity, 2);
        waitForFirstCandidate(activity, "ㅅ");

        stopServer();
        activity.undoButton.performClick();

        // The undo resubmits the one remaining stroke; with no server the grid is emptied rather
        // than left showing ㅅ.
        waitFor(() -> activity.kanjiAdapter.getCount() == 0);
    }
}
