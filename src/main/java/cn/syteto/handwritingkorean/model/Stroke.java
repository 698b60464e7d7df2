package cn.syteto.handwritingkorean.model;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One handwritten stroke: the Path that is drawn, and the touch points it was built from.
 */
public class Stroke extends Path {

    public List<Point> points = new ArrayList<Point>();

    @Override
    public void reset() {
        super.reset();
        points.clear();
    }
}
