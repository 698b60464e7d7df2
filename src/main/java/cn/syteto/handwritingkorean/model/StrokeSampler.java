/*
 * Turns recorded strokes into the nested integer lists a recognition request carries, one [xs, ys]
 * pair per stroke in drawing order.
 */
package cn.syteto.handwritingkorean.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class StrokeSampler {

    /**
     * Each stroke as [xs, ys], its points divided by scale: the ink of a recognition request.
     */
    public static List<List<List<Integer>>> toCoordinateLists(List<Stroke> strokes, float scale) {
        List<List<List<Integer>>> ink = new ArrayList<List<List<Integer>>>();
        for (Stroke stroke : strokes) {
            List<Integer> xs = new ArrayList<Integer>();
            List<Integer> ys = new ArrayList<Integer>();
            for (Point point : stroke.points) {
                // The int cast truncates toward zero: with scale 1.5, a point at (151, 76) becomes
                // (100, 50); a stroke with no points gives [[], []].
                xs.add((int) (point.x / scale));
                ys.add((int) (point.y / scale));
            }
            List<List<Integer>> coordinates = new ArrayList<List<Integer>>();
            coordinates.add(xs);
            coordinates.add(ys);
            ink.add(coordinates);
        }
        return ink;
    }
}
