/*
 * Canvas callbacks: sampled stroke coordinates for recognition, and each new stroke's start.
 */
package cn.syteto.handwritingkorean;

import java.util.List;

public interface HandWritingListener {

    void onStrokesSubmitted(List<List<List<Integer>>> strokes);

    void onStrokeStarted();
}
