/*
 * Collects finger strokes on a SurfaceView, redraws them over a character grid on a separate
 * thread, and submits them for recognition once writing pauses. Touch events build each Stroke as
 * a Path plus a list of integer points, and add it to strokes at finger-down. Lifting the finger
 * schedules a timer that, if no new touch arrives within strokeTimeoutMillis, samples all strokes
 * through StrokeSampler and hands the coordinates to the listener. The draw thread runs from
 * surfaceCreated to surfaceDestroyed and paints every frame from the shared strokes list. It also
 * picks up the timer's timeoutFired flag and resets the per-character state. Undo resubmits
 * recognition at once, while clear does not.
 */
package cn.syteto.handwritingkorean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.syteto.handwritingkorean.model.Stroke;
import cn.syteto.handwritingkorean.model.StrokeSampler;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandWritingCanvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Receives onStrokeStarted on each finger-down and onStrokesSubmitted from recognizeStrokes;
     * while it is null both events are dropped.
     */
    HandWritingListener listener;

    /**
     * Frames drawn since the recognition timer fired; drawFrame raises it and sets it back to 0 in
     * the same call once timeoutFired is set.
     */
    int idleFrames = 0;
    /**
     * Set by the timer thread after it submits the strokes, and cleared by the next finger-down or
     * by the draw thread once it has handled the timeout.
     */
    boolean timeoutFired = false;


    /**
     * Finished strokes since the last timeout; raised on finger-up and set back to 0 by drawFrame
     * after a timeout.
     */
    int strokeCount = 0;
    SurfaceHolder surfaceHolder = null;
    /**
     * Holds the canvas locked from the surface for the current frame; run replaces it every frame,
     * and it is null when locking fails.
     */
    Canvas offscreenCanvas = null;
    Paint strokePaint = null;
    Paint gridPaint;
    Paint diagonalPaint;


    /**
     * The stroke being drawn. It is already in strokes from finger-down, so moves that extend it
     * show on the next frame; finger-up swaps in a fresh Stroke.
     */
    Stroke currentStroke = null;
    /**
     * Pending recognition timer and its task, both null when nothing is scheduled; finger-down and
     * the draw thread's timeout handling cancel and null them.
     */
    Timer strokeTimer;
    TimerTask strokeTimerTask;

    /**
     * All strokes in drawing order. The draw thread reads this list while touch and undo change
     * it, so each change makes a new copy and a reader keeps the one it started with.
     */
    List<Stroke> strokes = new CopyOnWriteArrayList<>();

    Paint labelPaint = null;
    Thread drawThread;

    /**
     * Written on the UI thread in the surface callbacks and read by the draw loop, so volatile
     * makes the stop visible to that thread.
     */
    volatile boolean running = false;

    public HandWritingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        offscreenCanvas = new android.graphics.Canvas();

        strokePaint = new Paint();
        strokePaint.setColor(0xFF000000);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(10);

        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.c_grid));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(6);

        diagonalPaint = new Paint();
        diagonalPaint.setColor(getResources().getColor(R.color.c_grid));
        diagonalPaint.setAntiAlias(true);
        diagonalPaint.setStyle(Paint.Style.STROKE);
        diagonalPaint.setStrokeWidth(4);
        // Dash pattern for the two diagonals: 5 pixels on, then 5 off.
        diagonalPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        currentStroke = new Stroke();

        labelPaint = new Paint();
        labelPaint.setColor(0xFF000000);
        labelPaint.setTextSize(15);

    }

    /**
     * Paints one frame onto the canvas that run has locked: a white background, then the grid,
     * then each stroke in list order, so later strokes draw on top of earlier ones.
     */
    private void drawFrame() {
        if (this.offscreenCanvas != null) {
            this.offscreenCanvas.drawColor(android.graphics.Color.WHITE);
            this.drawGrid(this.offscreenCanvas);

            Iterator<Stroke> iter = this.strokes.iterator();
            while (iter.hasNext()) {
                Path stroke = iter.next();
                this.offscreenCanvas.drawPath(stroke, this.strokePaint);
            }
        }

        // We may need to clear here if the character finished drawing
        if (this.timeoutFired) {
            this.idleFrames++;
        }
        // Once the timer has fired, the per-character state is reset here on the draw thread: the
        // timer is dropped, the current path is cleared and strokeCount returns to 0. The strokes
        // list is kept, so the finished character stays on screen.
        if (this.idleFrames > 0 && this.timeoutFired) {
            // Cancel any pending recognition timer
            if (this.strokeTimer != null) {
                this.strokeTimer.cancel();
                this.strokeTimer = null;
                this.strokeTimerTask = null;
            }

            this.idleFrames = 0;
            this.currentStroke.reset();

            this.timeoutFired = false;
            this.strokeCount = 0;

        }
    }


    /**
     * Draws a guide sized to the view: a border inset by 2 pixels, a horizontal and a vertical
     * centre line, and two dashed corner-to-corner diagonals.
     */
    private void drawGrid(Canvas canvas) {


        int height = getHeight();
        int width = getWidth();
        canvas.drawRect(new Rect(2, 2, width - 2, height - 2), this.gridPaint);
        canvas.drawLine(0, height / 2, width, height / 2, this.gridPaint);
        canvas.drawLine(width / 2, 0, width / 2, height, this.gridPaint);
        canvas.drawLine(0, 0, width, height, this.diagonalPaint);
        canvas.drawLine(0, height, width, 0, this.diagonalPaint);
    }

    /**
     * Samples every stroke with StrokeSampler and passes the coordinate lists to the listener. It
     * runs on the Timer's thread after a pause, and on the caller's thread when undoStroke calls
     * it.
     */
    private void recognizeStrokes() {
        // Scale the strokes relative to a 280-pixel sample area
        float scale = this.getWidth() / 280;
        // getWidth() / 280 is integer division done before the result becomes a float, so a
        // 1080-pixel view gives 3.0, and any view narrower than 280 gives 0, which is replaced by
        // 1.
        if (scale == 0) {
            scale = 1;
        }


        List coordinates = StrokeSampler.toCoordinateLists(this.strokes, scale);
        if (this.listener != null) {

            this.listener.onStrokesSubmitted(coordinates);

        }
    }

    /**
     * Empties the stroke list and the current path without submitting recognition or touching a
     * pending timer; it returns true in every case.
     */
    public boolean clearStrokes() {
        this.strokes.clear();
        this.currentStroke.reset();
        return true;
    }

    /**
     * Drops the most recently added stroke, if there is one, then resubmits recognition at once so
     * the candidates match the remaining strokes; with no strokes left it still calls
     * recognizeStrokes.
     */
    public boolean undoStroke() {
        if (this.strokes != null && this.strokes.size() > 0) {
            this.strokes.remove(this.strokes.size() - 1);
        }
        HandWritingCanvas.this.recognizeStrokes();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Position of the previous touch event, used as the control point of the next move segment.
     */
    float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();



        switch (action) {
            // Finger-down starts a new stroke. It cancels any pending recognition, so strokes
            // written within the timeout join the same submission. The stroke goes into the list
            // right away so that it draws while it is still growing.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStrokeStarted();
                }
                if (this.strokeTimer != null) {
                    this.strokeTimer.cancel();
                    this.strokeTimer = null;
                    this.strokeTimerTask = null;
                }


                this.timeoutFired = false;
                this.currentStroke.moveTo(x, y);
                this.currentStroke.points.add(new Point((int) x, (int) y));
                this.strokes.add(this.currentStroke);
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move adds a quadratic curve from the current end of the path, using the
                // previous event's position as the control point and ending at this one; the
                // integer point list grows alongside it for sampling.
                this.currentStroke.quadTo(this.lastX, this.lastY, x, y);
                this.currentStroke.points.add(new Point((int) x, (int) y));
                break;

            case MotionEvent.ACTION_UP:
                // Finger-up ends the stroke and schedules recognition after strokeTimeoutMillis
                // (800 ms). The TimerTask runs on the Timer's own thread, submits all strokes and
                // then sets timeoutFired for the draw thread.
                this.strokeCount = this.strokeCount + 1;
                this.currentStroke = new Stroke();
                this.strokeTimer = new Timer();
                this.strokeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        HandWritingCanvas.this.recognizeStrokes();
                        HandWritingCanvas.this.timeoutFired = true;
                    }
                };

                this.strokeTimer.schedule(this.strokeTimerTask, strokeTimeoutMillis);
                break;
        }

        // Recorded after the switch, so the move handler above sees the previous event's position
        // and not this one.
        lastX = event.getX();
        lastY = event.getY();

        return true;
    }

    /**
     * Pause in milliseconds after finger-up before the strokes are submitted for recognition.
     */
    long strokeTimeoutMillis = 800;

    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface gets its own draw thread. surfaceDestroyed clears running and waits for the
        // loop to exit after its current frame.
        this.running = true;
        this.drawThread = new Thread(this);
        this.drawThread.start();
    }

    /**
     * Stops the draw loop and blocks until the thread exits; if the wait is interrupted it ends
     * early, the interrupt is ignored, and the thread reference is dropped.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.running = false;
        try {
            this.drawThread.join();
        } catch (InterruptedException e) {
        }
        this.drawThread = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Draw loop: it locks the surface canvas, draws a frame and posts it, all while holding this
     * object's monitor. When lockCanvas returns null, that pass skips drawing.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                this.offscreenCanvas = this.surfaceHolder.lockCanvas();
                if (this.offscreenCanvas != null) {
                    try {
                        this.drawFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // do this in a finally so that if an exception is thrown
                        // during the above, we don't leave the Surface in an
                        // inconsistent state
                        try {
                            this.surfaceHolder.unlockCanvasAndPost(this.offscreenCanvas);
                        } catch (Exception x) {
                        }
                    }
                }
            }
            // Wait until at least the frame interval has passed
            int diff = (int) (System.currentTimeMillis() - start);
            // Busy-waits, yielding, until more than Influence.FPS (60) milliseconds have passed
            // since the frame began, so frames start at least 61 ms apart, about 16 per second at
            // most.
            while (diff <= HandWritingCanvas.Influence.FPS) {
                diff = (int) (System.currentTimeMillis() - start);
                Thread.yield();
            }
        }

    }


    public void setHandWritingListener(HandWritingListener listener) {
        this.listener = listener;
    }

    static interface Influence {
        /**
         * Used by run as a minimum frame time in milliseconds.
         */
        int FPS = 60;
    }

}
