/*
 * Turns touch points into spaced stroke samples and passes each sample, with the output list, to
 * PatternDrawer's collectMirrorPoints. straightLinePoints steps along a segment. buildSmoothCurve
 * derives cubic Bézier controls from three consecutive points and has cubicBezierPoints sample
 * from the first point to the second. Successive calls chain through prevControl until reset or
 * resetPrevControl. The curve samples go into one shared static list, which each cubicBezierPoints
 * call clears.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.PointF;

import java.util.ArrayList;

public class BezierCurve {
    private static BezierCurve instance;
    private static ArrayList<PointF> points = new ArrayList<PointF>(); //净点列表
    private static int index = 0;
    /**
     * Samples per brush width: it sets the step count in straightLinePoints and the minimum gap
     * between kept samples in cubicBezierPoints, so it must stay positive.
     */
    private int density = 3;
    private PointF lastPoint = new PointF(0, 0);
    /**
     * (-1, -1) means there is no previous segment yet.
     */
    PointF prevControl = new PointF(-1, -1);

    private BezierCurve() {

    }

    public static BezierCurve getInstance() {
        if (instance == null) {
            instance = new BezierCurve();
        }
        return instance;
    }

    private double distance(PointF p1, PointF p2) {
        float xdistance = p1.x - p2.x;
        float ydistance = p1.y - p2.y;
        return Math.sqrt(xdistance * xdistance + ydistance * ydistance);
    }

    public ArrayList<PointF> straightLinePoints(PointF p1, PointF p2, float brush_width) {
        ArrayList<PointF> tempPoints = new ArrayList<PointF>();
        if (p1.x == p2.x && p1.y == p2.y) {
            PatternDrawer.getInstance().collectMirrorPoints(tempPoints, p1);
            return tempPoints;
        } else {
            float xdistance = p2.x - p1.x;
            float ydistance = p2.y - p1.y;
            // Example: p1 (0,0), p2 (30,40), density 3 and brush 10 give steps 15 and per-step
            // offsets of 2 and about 2.67. Samples are taken for i = 0..14, so p2 itself is not
            // emitted.
            double steps = distance(p1, p2) * density / brush_width;
            double xStep = xdistance / steps;
            double yStep = ydistance / steps;
            tempPoints.clear();
            for (int i = 0; i < steps; i++) {
                PointF p = new PointF((float) (p1.x + i * xStep), (float) (p1.y + i * yStep));
                PatternDrawer.getInstance().collectMirrorPoints(tempPoints, p);
            }
            return tempPoints;
        }
    }

    public ArrayList<PointF> buildSmoothCurve(PointF p1, PointF p2, PointF p3, int brush_width) {
        PointF mid1 = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        PointF mid2 = new PointF((p2.x + p3.x) / 2, (p2.y + p3.y) / 2);
        PointF Bmid = new PointF((mid1.x + mid2.x) / 2, (mid1.y + mid2.y) / 2);
        // Shifting both midpoints by p2 - Bmid puts the line between them through p2, so C1, p2
        // and C2 are collinear and neighbouring segments meet smoothly; the 0.6 factor then pulls
        // each control toward p2.
        float dx = p2.x - Bmid.x;
        float dy = p2.y - Bmid.y;
        PointF C1 = new PointF(mid1.x + dx, mid1.y + dy);
        PointF C2 = new PointF(mid2.x + dx, mid2.y + dy);
        C1.x = p2.x + (C1.x - p2.x) * 0.6f;
        C2.x = p2.x + (C2.x - p2.x) * 0.6f;
        C1.y = p2.y + (C1.y - p2.y) * 0.6f;
        C2.y = p2.y + (C2.y - p2.y) * 0.6f;
        // The first segment uses C1 for both controls, and later segments use the previous C2.
        // Example: p1 (0,0), p2 (10,10), p3 (20,0) give C1 (7,10) and C2 (13,10).
        if (prevControl.x == -1 && prevControl.y == -1) {
            cubicBezierPoints(p1, p2, C1, C1, brush_width);
        } else {
            cubicBezierPoints(p1, p2, prevControl, C1, brush_width);
        }
        prevControl.x = C2.x;
        prevControl.y = C2.y;

        return points;
    }

    public ArrayList<PointF> cubicBezierPoints(PointF A, PointF B, PointF ctrl1, PointF ctrl2, int brush_width) {
        // A first control equal to A collapses both controls to the midpoint of AB, and this
        // changes the caller's ctrl1 object in place.
        if (A.x == ctrl1.x && A.y == ctrl1.y) {
            ctrl1.x = (A.x + B.x) / 2;
            ctrl1.y = (A.y + B.y) / 2;
            ctrl2 = ctrl1;
        }
        PointF[] c = new PointF[]{A, ctrl1, ctrl2, B};
        points.clear();

        // sampling step along t, finer for longer segments relative to the brush width
        double density = distance(A, B) / brush_width * 10;
        // Example: |AB| 50 and brush 10 give density 50 and step 0.02, about 51 samples. If A
        // equals B the step is infinite, so only t = 1 runs.
        double step = 1 / density;
        for (float i = 1; i >= 0; i -= step) {
            float t = i;
            // weights of A, ctrl1, ctrl2 and B; t runs from 1 down to 0
            float w0 = (float) Math.pow(t, 3.0);
            float w1 = (1 - t) * (float) Math.pow(t, 2.0);
            float w2 = (float) Math.pow(1 - t, 2.0) * t;
            float w3 = (float) Math.pow(1 - t, 3.0);
            float x = bezierX(w0, w1, w2, w3, c);
            float y = bezierY(w0, w1, w2, w3, c);
            PointF point = new PointF(x, y);
            // A sample is kept only if it lies at least brush_width / density from the last kept
            // one, e.g. 10 / 3 ≈ 3.33. lastPoint carries across calls and is not cleared by reset.
            if (distance(lastPoint, point) >= brush_width * 1.0 / this.density) {
                PatternDrawer.getInstance().collectMirrorPoints(points, point);
                lastPoint = point;
            }
        }
        return points;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    /**
     * w0..w3 are the weights from cubicBezierPoints. The binomial factor 3 for the two middle
     * terms is applied here.
     */
    float bezierX(float w0, float w1, float w2, float w3, PointF c[]) {
        return c[0].x * w0 + 3 * c[1].x * w1 + 3 * c[2].x * w2 + c[3].x * w3;
    }

    float bezierY(float w0, float w1, float w2, float w3, PointF c[]) {
        return c[0].y * w0 + 3 * c[1].y * w1 + 3 * c[2].y * w2 + c[3].y * w3;
    }

    public void reset() {
        index = 0;
        resetPrevControl();
    }

    public void resetPrevControl() {
        prevControl.x = -1;
        prevControl.y = -1;
    }
}
