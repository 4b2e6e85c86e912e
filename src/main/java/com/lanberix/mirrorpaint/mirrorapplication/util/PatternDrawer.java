/*
 * Draws guide patterns on a canvas and builds every mirrored copy of one point for the same
 * pattern. The static mode selects the branch in draw, applyParamAndDraw, collectMirrorPoints,
 * getDefaultDensity, getStepCount and updateCellSize. One shared instance holds the centre, slope,
 * angle step and cell size that those switches read. applyParamAndDraw turns an integer density
 * into those fields and then redraws, and getStepCount turns the fields back into a density. The
 * point builders chain together: radialPoints rotates a point, mirroredRadialPoints adds a
 * reflected seed, and fillTilePoints or the grid methods repeat each seed across getScreenWidth()
 * by getScreenHeight().
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;

import java.util.ArrayList;

public class PatternDrawer {
    /**
     * Being static, mode is shared by every caller. draw and collectMirrorPoints handle 0 to 10,
     * and other values draw or collect nothing. updateCellSize reads it, so after mode changes the
     * cell size follows only once updateCellSize or resetDefaults runs.
     */
    public static int mode = 0;

    /**
     * Centre for modes 1 to 3: the mode 1 mirror line passes through it, and modes 2 and 3 rotate
     * about it. resetDefaults sets it to half the screen size, and setCenterX and setCenterY move
     * it.
     */
    private float centerX;
    private float centerY;
    /**
     * Slope of the mode 1 mirror line, as dy/dx in screen coordinates where y grows downwards.
     * This initial value and those below are replaced as soon as the constructor runs
     * resetDefaults.
     */
    private float slope = 25;
    /**
     * Rotation step in degrees for modes 2 and 3. It must be positive, or the loops in
     * radialPoints and drawRadialLines never end.
     */
    private float angleStep = 40;
    /**
     * Cell size for modes 4 to 10. Modes 7 to 10 derive their row spacing from cellWidth alone.
     */
    private float cellWidth = 200;
    private float cellHeight = 200;

    /**
     * Read only by resetDefaults, to build the default slope, and by getStepCount for mode 1.
     */
    private int segmentCount = 25;

    /**
     * MirrorApplication.getScreenWidth() and getScreenHeight() are read here once; later changes
     * take effect only when resetDefaults is called again.
     */
    private PatternDrawer() {
        resetDefaults();
    }

    private static PatternDrawer instance;

    /**
     * Euclidean length of the segment, which pointsAlongLine uses to turn the deltas into unit
     * steps.
     */
    private double distance(PointF start, PointF end) {
        float deltaX = Math.abs(end.x - start.x);
        float deltaY = Math.abs(end.y - start.y);
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Samples the segment every 2 pixels from start, and never includes the end itself. From (0,
     * 0) to (5, 0) the length is 5, so n = 0, 2, 4 gives (0, 0), (2, 0), (4, 0). Equal endpoints
     * give length 0, so the loop never runs and the list is empty even though the steps are NaN.
     */
    private ArrayList<PointF> pointsAlongLine(PointF start, PointF end) {
        ArrayList<PointF> points = new ArrayList<>();
        float deltaX = end.x - start.x;
        float deltaY = end.y - start.y;
        double length = distance(start, end);
        double xStep = deltaX / length;
        double yStep = deltaY / length;

        for (int n = 0; n < length; n += 2) {
            PointF p = new PointF((float) (start.x + xStep * n), (float) (start.y + yStep * n));
            points.add(p);
        }
        return points;
    }

    /**
     * Hypotenuse of a and b; drawRadialLines uses it to get the screen diagonal.
     */
    private float length(float a, float b) {
        return (float) Math.sqrt(a * a + b * b);
    }


    /**
     * Creates the single instance on the first call. The constructor is private, so every call
     * returns that same object, which collectMirrorPoints also calls into.
     */
    public static PatternDrawer getInstance() {
        if (instance == null) {
            instance = new PatternDrawer();
        }
        return instance;
    }

    /**
     * Draws the line of the given slope through (centerX, centerY). It is clipped at x =
     * getScreenWidth() when it crosses there inside (0, getScreenHeight()), otherwise at y =
     * getScreenHeight(). The second end is the first one reflected through (getScreenWidth()/2,
     * getScreenHeight()/2).
     */
    private void drawDiagonalLines(Canvas mCanvas, Paint mPaint, float slope) {
        Path mPath = new Path();
        // b is the y-intercept of the line through the centre. Take slope 1, centre (500, 1000),
        // width 1000 and height 2000: b = 500 and y = 1500 lies inside the range, so the line runs
        // from (1000, 1500) to (0, 500).
        float b = centerY - slope * centerX;
        float y = slope * MirrorApplication.getScreenWidth() + b;
        if (y > 0 && y < MirrorApplication.getScreenHeight()) {
            mPath.moveTo(MirrorApplication.getScreenWidth(), y);
            mPath.lineTo(0, MirrorApplication.getScreenHeight() - y);
            mCanvas.drawPath(mPath, mPaint);
        } else {
            // x is where the line meets y = getScreenHeight(). With slope 4 and the same screen, b
            // = 1000 − 2000 = −1000, and y at the right edge is 3000, which is out of range. Then
            // x = (2000 + 1000)/4 = 750, and the line is drawn from (750, 2000) to (250, 0).
            float x = (MirrorApplication.getScreenHeight() - b) / slope;
            mPath.moveTo(x, MirrorApplication.getScreenHeight());
            mPath.lineTo(MirrorApplication.getScreenWidth() - x, 0);
            mCanvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Reduces the start point to its offset inside the first cell, then rotates it in 90° steps
     * about the cell centre. Each of the four results is repeated every cell across to
     * getScreenWidth() and down to getScreenHeight(). Cell 200, start (450, 130): offset (50, 130),
     * rotations (50, 130), (130, 150), (150, 70), (70, 50). The int cast truncates toward zero, so
     * a negative coordinate leaves a negative offset.
     */
    public ArrayList<PointF> gridPoints(PointF startPoint, float cellWidth, float cellHeight) {
        ArrayList<PointF> gridPoints = new ArrayList<>();
        float rawX = startPoint.x;
        float rawY = startPoint.y;
        int horRepeatCnt = (int) (rawX / cellWidth);
        int verRepeatCnt = (int) (rawY / cellHeight);
        rawX = rawX - horRepeatCnt * cellWidth;
        rawY = rawY - verRepeatCnt * cellHeight;
        ArrayList<PointF> refPoints = radialPoints(new PointF(rawX, rawY), cellWidth / 2, cellHeight / 2, 90);
        for (int p = 0; p < refPoints.size(); p++) {
            PointF p1 = refPoints.get(p);
            float x1 = p1.x;
            float y1 = p1.y;
            // Each seed is repeated only rightwards and downwards from inside the first cell.
            while (y1 < MirrorApplication.getScreenHeight()) {
                while (x1 < MirrorApplication.getScreenWidth()) {
                    PointF p2 = new PointF(x1, y1);
                    gridPoints.add(p2);
                    x1 += cellWidth;
                }
                x1 = p1.x;
                y1 += cellHeight;
            }
        }
        return gridPoints;
    }

    /**
     * Draws horizontal lines every cellHeight, then lines of slope −2 from (x, 0) to (0, 2x). The
     * starts run to 2·getScreenWidth() so that lines beginning right of the area still cross it.
     */
    private void drawLineGrid(Canvas mCanvas, Paint mPaint, float cellWidth, float cellHeight) {
        Path mPath = new Path();
        for (float y = cellHeight; y < MirrorApplication.getScreenHeight(); y = y + cellHeight) {
            mPath.moveTo(0, y);
            mPath.lineTo(MirrorApplication.getScreenWidth(), y);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }
        for (float x = cellWidth; x < 2 * MirrorApplication.getScreenWidth(); x = x + cellWidth) {
            mPath.moveTo(x, 0);
            // -x * (-2f) equals 2x, the y at which the slope −2 line from (x, 0) meets the left
            // edge. Beyond getScreenHeight() the line stops at the bottom edge instead, at x −
            // getScreenHeight()/2. For example, x = 800 with height 1000 gives 1600 > 1000, so the
            // line ends at (300, 1000).
            if (-x * (-2f) <= MirrorApplication.getScreenHeight()) {
                mPath.lineTo(0, -x * (-2f));
            } else {
                mPath.lineTo(-(MirrorApplication.getScreenHeight() - x * 2f) / 2f, MirrorApplication.getScreenHeight());
            }

            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }

    }

    /**
     * Draws rays from (x, y) every step degrees, each half the diagonal of getScreenWidth() by
     * getScreenHeight() long. A step of 40° gives 9 rays, at 0° to 320°. Since y grows downwards,
     * 90° points up.
     */
    private void drawRadialLines(Canvas mCanvas, Paint mPaint, float x, float y, float step) {
        Path mPath = new Path();
        // effectiveRadius − x is half the diagonal, so every ray has that length whatever x is.
        // The (y − y) terms are zero, so each end is simply (x + r·cos, y − r·sin).
        float effectiveRadius = x + length(MirrorApplication.getScreenWidth(), MirrorApplication.getScreenHeight()) / 2f;
        for (float i = 0; i < 360; i += step) {
            mPath.moveTo(x, y);
            float angle = (float) Math.toRadians(i);
            float tX = (float) ((effectiveRadius - x) * Math.cos(angle) + (y - y) * Math.sin(angle) + x);
            float tY = (float) (-(effectiveRadius - x) * Math.sin(angle) + (y - y) * Math.cos(angle) + y);
            mPath.lineTo(tX, tY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }
    }

    /**
     * Rotates p about (x, y) by 0, step, 2·step and so on, below 360 degrees; the first element is
     * p unchanged. With y growing downwards, (x + 1, y) at 90° becomes (x, y − 1), which turns
     * points counter-clockwise on screen. A step of 90 gives 4 points, 120 gives 3 and 60 gives 6.
     */
    public ArrayList<PointF> radialPoints(PointF p, float x, float y, float step) {
        ArrayList<PointF> radialPoints = new ArrayList<>();
        for (float i = 0; i < 360; i += step) {
            float angle = (float) Math.toRadians(i);
            float tX = (float) ((p.x - x) * Math.cos(angle) + (p.y - y) * Math.sin(angle) + x);
            float tY = (float) (-(p.x - x) * Math.sin(angle) + (p.y - y) * Math.cos(angle) + y);
            PointF p1 = new PointF(tX, tY);
            radialPoints.add(p1);
        }
        return radialPoints;
    }

    /**
     * Per cell, draws the bottom edge, horizontal midline, right edge and vertical midline. When
     * centreDot is false it adds both diagonals; when true, a dot of radius 6 at the centre. The <=
     * bounds add one more row and column for partial cells, and lines at 0 on the top and left are
     * never drawn.
     */
    private void drawSquareGrid(Canvas mCanvas, Paint mPaint, float cellWidth, float cellHeight, boolean centreDot) {
        Path mPath = new Path();
        // Counts the whole cells that fit. With width 1000 and cellWidth 300, xCount = 3 and j
        // runs from 0 to 3, so the cells reach x = 1200.
        int yCount = (int) (MirrorApplication.getScreenHeight() / cellHeight);
        int xCount = (int) (MirrorApplication.getScreenWidth() / cellWidth);
        for (int i = 0; i <= yCount; i++) {
            for (int j = 0; j <= xCount; j++) {
                if (!centreDot) {
                    mPath.moveTo(j * cellWidth, i * cellHeight);
                    mPath.lineTo((j + 1) * cellWidth, (i + 1) * cellHeight);
                    mCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                    mPath.moveTo(j * cellWidth, (i + 1) * cellHeight);
                    mPath.lineTo((j + 1) * cellWidth, i * cellHeight);
                    mCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                } else {
                    mCanvas.drawCircle((j + 1) * cellWidth - cellWidth / 2, (i + 1) * cellHeight - cellHeight / 2, 6, mPaint);
                }
                mPath.moveTo(j * cellWidth, (i + 1) * cellHeight);
                mPath.lineTo((j + 1) * cellWidth, (i + 1) * cellHeight);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();

                mPath.moveTo(j * cellWidth, (i + 1) * cellHeight - cellHeight / 2);
                mPath.lineTo((j + 1) * cellWidth, (i + 1) * cellHeight - cellHeight / 2);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();

                mPath.moveTo((j + 1) * cellWidth, i * cellHeight);
                mPath.lineTo((j + 1) * cellWidth, (i + 1) * cellHeight);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();

                mPath.moveTo((j + 1) * cellWidth - cellWidth / 2, i * cellHeight);
                mPath.lineTo((j + 1) * cellWidth - cellWidth / 2, (i + 1) * cellHeight);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();

            }
        }
    }

    /**
     * Here cellHeight is the row spacing passed in by draw. cnt counts whole 2·cellHeight steps
     * between y1 and getScreenHeight(). The 60° and 120° lines start that many steps higher, and
     * 2·cnt copies are drawn downwards from there.
     */
    private void drawTriangleGrid(Canvas mCanvas, Paint mPaint, float cellWidth, float cellHeight, int type) {
        Path mPath = new Path();
        float y = MirrorApplication.getScreenHeight() / 2;
        float upperY = y;
        float x = MirrorApplication.getScreenWidth() / 2;

        // slope1 ≈ 1.732, so on screen the 60° lines fall towards the right; slope2 ≈ −1.732
        // mirrors them. y1 and y2 are where each line through the centre meets x = 0, and yPlus1
        // and yPlus2 are where it meets getScreenWidth().
        float slope1 = (float) Math.tan(Math.toRadians(60));
        float y1 = y - slope1 * x;
        float yPlus1 = y1 + slope1 * MirrorApplication.getScreenWidth();

        float slope2 = (float) Math.tan(Math.toRadians(120));
        float y2 = y - slope2 * x;
        float yPlus2 = y2 + slope2 * MirrorApplication.getScreenWidth();

        // Take width 1000, height 2000 and cellHeight 50: y1 ≈ 1000 − 1.732·500 ≈ 134 and cnt =
        // (2000 − 134)/100 → 18. The first 60° line then starts near 134 − 1800 = −1666 on the
        // left edge, and 36 copies follow 100 apart. The 120° family reuses the same cnt.
        int cnt = (int) ((MirrorApplication.getScreenHeight() - y1) / (2f * cellHeight));

        float yStart1 = y1 - (2f * cellHeight * cnt);
        float yEnd1 = yPlus1 - (2f * cellHeight * cnt);

        float yStart2 = y2 - (2f * cellHeight * cnt);
        float yEnd2 = yPlus2 - (2f * cellHeight * cnt);

        for (int p = 0; p < cnt * 2; p++) {
            mPath.moveTo(0, yStart1 + (2 * cellHeight * p));
            mPath.lineTo(MirrorApplication.getScreenWidth(), yEnd1 + (2 * cellHeight * p));
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();

            mPath.moveTo(MirrorApplication.getScreenWidth(), yEnd2 + (2 * cellHeight * p));
            mPath.lineTo(0, yStart2 + (2 * cellHeight * p));
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();

        }
        // Only mode 7 draws lattice dots: radius 6 at each fillTilePoints point seeded at the
        // screen centre, cellWidth apart, with rows triangleHeight apart as in radialTilePoints.
        if (type == 7) {
            float mX = MirrorApplication.getScreenWidth() / 2;
            float mY = MirrorApplication.getScreenHeight() / 2;
            float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));

            ArrayList<PointF> t1 = new ArrayList<>();
            PointF pe = new PointF(mX, mY);
            t1.addAll(fillTilePoints(pe, cellWidth, triangleHeight));

            for (int m = 0; m < t1.size(); m++) {
                mCanvas.drawCircle(t1.get(m).x, t1.get(m).y, 6, mPaint);
            }
        }

        // Horizontal rows every cellHeight: upwards from the centre while above 0, then downwards
        // while below getScreenHeight(). Both loops draw the centre row.
        while (upperY > 0) {
            mPath.moveTo(0, upperY);
            mPath.lineTo(MirrorApplication.getScreenWidth(), upperY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
            upperY -= cellHeight;
        }
        while (y < MirrorApplication.getScreenHeight()) {
            mPath.moveTo(0, y);
            mPath.lineTo(MirrorApplication.getScreenWidth(), y);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
            y += cellHeight;
        }

    }

    /**
     * Draws strokes made of radius 0.5 dots; the cellHeight that draw passes in is the triangle
     * row height. draw calls this method only with type 9 or 10. Type 9 samples the segment from
     * the screen centre to the left end of a short line one row below, and type 10 adds the
     * segment to its right end. Each sample is rotated in 120° steps about the screen centre and
     * tiled with fillTilePoints.
     */
    private void drawSymmetricCircles(Canvas mCanvas, Paint mPaint, float cellWidth, float cellHeight, int type) {
        ArrayList<PointF> circlePoints = new ArrayList<>();
        ArrayList<PointF> refPoints = new ArrayList<>();

        // rad = cellWidth/3 is the length of that short line, which runs from refX to refXPlus,
        // centred under mX at nextY.
        float rad = cellWidth / 3.0f;
        float mX = MirrorApplication.getScreenWidth() / 2;
        float mY = MirrorApplication.getScreenHeight() / 2;
        float nextY = mY + 1 * cellHeight;
        float refX = mX - rad / 2;
        float refXPlus = refX + rad;
        // The cases fall through: each type also collects the points of the types below it
        switch (type) {
            case 7:
                float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
                PointF p = new PointF(mX, mY);
                refPoints.addAll(fillTilePoints(p, cellWidth, triangleHeight));

                for (int m = 0; m < refPoints.size(); m++) {
                    mCanvas.drawCircle(refPoints.get(m).x, refPoints.get(m).y, 6, mPaint);
                }
            case 8:
                // Case 8 samples the whole short line. refPoints is replaced here, so the case 7
                // lattice points are not sampled.
                refPoints = pointsAlongLine(new PointF(refX, nextY), new PointF(refXPlus, nextY));
                for (int k = 0; k < refPoints.size(); k++) {
                    circlePoints.addAll(radialTilePoints(refPoints.get(k), cellWidth, 120));
                }
            case 10:
                refPoints = pointsAlongLine(new PointF(mX, mY), new PointF(refXPlus, nextY));
                for (int k = 0; k < refPoints.size(); k++) {
                    circlePoints.addAll(radialTilePoints(refPoints.get(k), cellWidth, 120));
                }
            case 9:
                refPoints = pointsAlongLine(new PointF(mX, mY), new PointF(refX, nextY));
                for (int k = 0; k < refPoints.size(); k++) {
                    circlePoints.addAll(radialTilePoints(refPoints.get(k), cellWidth, 120));

                }
                break;
        }
        for (int j = 0; j < circlePoints.size(); j++) {
            mCanvas.drawCircle(circlePoints.get(j).x, circlePoints.get(j).y, 0.5f, mPaint);
        }
    }

    /**
     * Rotates refPoint about (getScreenWidth()/2, getScreenHeight()/2) in angleStep steps and tiles
     * each rotation with fillTilePoints at a spacing of cellWidth / 2 · tan 30°.
     */
    public ArrayList<PointF> radialTilePoints(PointF refPoint, float cellWidth, float angleStep) {
        ArrayList<PointF> tilePoints = new ArrayList<>();
        float x = MirrorApplication.getScreenWidth() / 2;
        float y = MirrorApplication.getScreenHeight() / 2;
        ArrayList<PointF> refPoints = radialPoints(refPoint, x, y, angleStep);
        float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
        for (int i = 0; i < refPoints.size(); i++) {
            PointF start = refPoints.get(i);
            tilePoints.addAll(fillTilePoints(start, cellWidth, triangleHeight));
        }
        return tilePoints;
    }

    /**
     * As radialTilePoints, but refPoint is first reflected across y = getScreenHeight()/2 (cast to
     * int), doubling the seeds.
     */
    public ArrayList<PointF> mirroredRadialTilePoints(PointF refPoint, float cellWidth, float angleStep) {
        ArrayList<PointF> tilePoints = new ArrayList<>();
        float x = MirrorApplication.getScreenWidth() / 2;
        float y = MirrorApplication.getScreenHeight() / 2;
        ArrayList<PointF> refPoints = mirroredRadialPoints(refPoint, x, y, angleStep, MirrorApplication.getScreenHeight() / 2);
        float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
        for (int i = 0; i < refPoints.size(); i++) {
            PointF start = refPoints.get(i);
            tilePoints.addAll(fillTilePoints(start, cellWidth, triangleHeight));

        }
        return tilePoints;
    }

    public ArrayList<PointF> reflectAcrossLine(PointF p, float slope) {
        ArrayList<PointF> mirroredPoints = new ArrayList<>();

        // b is the intercept of the mirror line through (centerX, centerY).
        float b = centerY - slope * centerX;

        // A zero slope has no perpendicular slope to divide by, so the mirror is the horizontal
        // line y = b, which equals centerY.
        if (slope == 0) {
            mirroredPoints = reflectHorizontal(p, b);
        } else {
            // The perpendicular through p meets the line at (x1, y1), and the mirror point lies
            // the same distance beyond it. With slope 1 and centre (100, 100), b = 0. For p = (30,
            // 10): oSlope is −1, b1 = 40, x1 = 20, y1 = 20, and the mirror is (10, 30).
            float oSlope = -1f / slope;
            float b1 = p.y - oSlope * p.x;
            float x1 = (b1 - b) / (slope - oSlope);
            float x2 = x1 * 2 - p.x;
            float y1 = oSlope * x1 + b1;
            float y2 = y1 * 2 - p.y;
            // p always comes first, so callers receive p even when its mirror falls outside.
            mirroredPoints.add(p);
            // The mirrored point is kept only strictly inside (0, getScreenWidth()) × (0,
            // getScreenHeight()); the slope 0 branch has no such bound.
            if (x2 > 0 && x2 < MirrorApplication.getScreenWidth() && y2 > 0 && y2 < MirrorApplication.getScreenHeight())
                mirroredPoints.add(new PointF(x2, y2));
        }
        return mirroredPoints;
    }

    /**
     * b is the y of a horizontal mirror line: p = (x, 300) with b = 500 gives (x, 700). Returns p
     * and then its mirror, with no bounds check.
     */
    public ArrayList<PointF> reflectHorizontal(PointF p, float b) {
        float partnerX = p.x;
        float partnerY = -p.y + 2 * b;

        ArrayList<PointF> mirroredPoints = new ArrayList<>();
        PointF reflectedPoint = new PointF(partnerX, partnerY);
        mirroredPoints.add(p);
        mirroredPoints.add(reflectedPoint);
        return mirroredPoints;
    }

    /**
     * Works like gridPoints, except the in-cell offset is also mirrored before the 90° rotations,
     * which gives eight seeds per cell.
     */
    public ArrayList<PointF> tiledGridPoints(PointF startPoint, float cellWidth, float cellHeight) {
        ArrayList<PointF> gridPoints = new ArrayList<>();
        float rawX = startPoint.x;
        float rawY = startPoint.y;
        int horRepeatCnt = (int) (rawX / cellWidth);
        int verRepeatCnt = (int) (rawY / cellHeight);
        rawX = rawX - horRepeatCnt * cellWidth;
        rawY = rawY - verRepeatCnt * cellHeight;

        // (int) cellHeight / 2 casts first and then divides as an int, so cellHeight 155.6 gives
        // 155 / 2 = 77 as the mirror row inside the cell.
        ArrayList<PointF> refPoints = mirroredRadialPoints(new PointF(rawX, rawY), cellWidth / 2,
                cellHeight / 2, 90, (int) cellHeight / 2);
        for (int p = 0; p < refPoints.size(); p++) {
            PointF p1 = refPoints.get(p);
            float x1 = p1.x;
            float y1 = p1.y;
            while (y1 < MirrorApplication.getScreenHeight()) {
                while (x1 < MirrorApplication.getScreenWidth()) {
                    PointF p2 = new PointF(x1, y1);
                    gridPoints.add(p2);
                    x1 += cellWidth;
                }
                x1 = p1.x;
                y1 += cellHeight;
            }
        }
        return gridPoints;

    }

    /**
     * Returns all rotations of p, then all rotations of its mirror across y = lineY. A step of 90
     * gives 8 points with p first. lineY is an int, so callers pass a truncated row.
     */
    public ArrayList<PointF> mirroredRadialPoints(PointF p, float x, float y, float step, int lineY) {
        ArrayList<PointF> radialPoints = new ArrayList<>();

        float partnerX = p.x;
        float partnerY = -p.y + 2 * lineY;
        PointF partner = new PointF(partnerX, partnerY);

        radialPoints.addAll(radialPoints(p, x, y, step));
        radialPoints.addAll(radialPoints(partner, x, y, step));
        return radialPoints;

    }

    /**
     * updateCellSize reads mode, so mode must be set before this call for the cell size to match
     * it. segmentCount 25 gives 360 − 3.6·25 = 270°, the same formula applyParamAndDraw uses for
     * mode 1. The tangent of that angle is a double very large in magnitude, so the default mirror
     * line is almost vertical.
     */
    public void resetDefaults() {
        centerX = MirrorApplication.getScreenWidth() / 2;
        centerY = MirrorApplication.getScreenHeight() / 2;
        updateCellSize();
        angleStep = 40;
        segmentCount = 25;
        slope = (float) Math.tan(Math.toRadians(360 - 3.6 * segmentCount));
    }

    /**
     * Cells are square: a third of MirrorApplication.getScreenWidth() for modes up to 6, and half
     * of it for modes 7 to 10.
     */
    public void updateCellSize() {
        if (mode <= 6) {
            cellWidth = MirrorApplication.getScreenWidth() / 3;
            cellHeight = cellWidth;
        } else {
            cellWidth = MirrorApplication.getScreenWidth() / 2;
            cellHeight = cellWidth;
        }
    }

    /**
     * The centre affects only modes 1 to 3, from the next draw or collectMirrorPoints call on.
     */
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setAngleStep(float step) {
        this.angleStep = step;
    }

    /**
     * updateCellSize and applyParamAndDraw overwrite these values whenever they run.
     */
    public void setCellSize(float cellWidth, float cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void draw(Canvas mCanvas, Bitmap mBitmap, Paint mPaint) {
        // 0xFFFFFF has a zero alpha byte, so every pixel becomes fully transparent before the
        // pattern is drawn.
        mBitmap.eraseColor(0xFFFFFF);
        switch (PatternDrawer.mode) {

            case 0:
                break;
            case 1:
                drawDiagonalLines(mCanvas, mPaint, slope);
                break;
            case 2:
                drawRadialLines(mCanvas, mPaint, centerX, centerY, angleStep);
                break;
            case 3:
                drawRadialLines(mCanvas, mPaint, centerX, centerY, angleStep / 2);

                break;
            case 4:
                drawSquareGrid(mCanvas, mPaint, cellWidth, cellHeight, true);
                break;
            case 5:
                drawSquareGrid(mCanvas, mPaint, cellWidth, cellHeight, false);
                break;
            case 6:
                drawLineGrid(mCanvas, mPaint, cellWidth, cellHeight);
                break;
            case 7:
            case 8:
                // The triangle row height is cellWidth/2·tan 30°; cellWidth 140 gives about 40.4.
                // drawTriangleGrid uses it as cellHeight for both the row spacing and the diagonal
                // spacing.
                float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
                drawTriangleGrid(mCanvas, mPaint, cellWidth, triangleHeight, PatternDrawer.mode);
                break;
            case 9:
            case 10:
                float triangleHeight1 = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
                drawSymmetricCircles(mCanvas, mPaint, cellWidth, triangleHeight1, PatternDrawer.mode);
                break;
        }
    }

    /**
     * Stores density in the current mode's field and then always clears and redraws through draw.
     * Modes 4 to 10 get square cells of getScreenWidth()/density.
     */
    public void applyParamAndDraw(Canvas mCanvas, Bitmap mBitmap, Paint mPaint, int density) {
        switch (PatternDrawer.mode) {
            case 0:
                break;
            case 1:
                // tan(180°) as a double is a tiny non-zero value, so density 50 is set to exactly
                // 0 to reach the slope == 0 branch of reflectAcrossLine. Other densities map
                // linearly to an angle: 25 gives 270° and 75 gives 90°.
                if (density == 50) {
                    slope = 0;
                } else {
                    slope = (float) Math.tan(Math.toRadians(360 - 3.6 * density));
                }
                break;
            case 2:
                // Density 50 gives 7.2°, that is 50 rotations.
                setAngleStep(360f / density);
                break;
            case 3:
                setAngleStep(360f / density);
                break;
            case 4:
                // Cells stay square, with both sides taken from MirrorApplication.getScreenWidth().
                // getStepCount turns cellWidth back into this density by rounding.
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 5:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 6:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 7:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 8:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 9:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
            case 10:
                setCellSize(MirrorApplication.getScreenWidth() / density, MirrorApplication.getScreenWidth() / density);
                break;
        }
        draw(mCanvas, mBitmap, mPaint);
    }

    /**
     * Appends every copy of p for the current mode without clearing mirrorPoints; an unknown mode
     * adds nothing, not even p. Modes 7, 8 and 10 rotate about (getScreenWidth()/2,
     * getScreenHeight()/2), not about centerX and centerY.
     */
    public void collectMirrorPoints(ArrayList<PointF> mirrorPoints, PointF p) {
        switch (PatternDrawer.mode) {
            case 0:
                mirrorPoints.add(p);
                break;
            case 1:
                mirrorPoints.addAll(PatternDrawer.getInstance().reflectAcrossLine(p, slope));
                break;
            case 2:
                mirrorPoints.addAll(PatternDrawer.getInstance().radialPoints(p, centerX, centerY, angleStep));
                break;
            case 3:
                mirrorPoints.addAll(PatternDrawer.getInstance().mirroredRadialPoints(p, centerX, centerY, angleStep, (int) centerY));
                break;
            case 4:
                mirrorPoints.addAll(PatternDrawer.getInstance().gridPoints(p, cellWidth, cellHeight));
                break;
            case 5:
                mirrorPoints.addAll(PatternDrawer.getInstance().tiledGridPoints(p, cellWidth, cellHeight));
                break;
            case 6:
                // Mode 6 staggers rows cellHeight apart, each shifted half a cell. With square
                // cells these points lie on the slope −2 lines that drawLineGrid draws.
                mirrorPoints.addAll(PatternDrawer.getInstance().fillTilePoints(p, cellWidth, cellHeight));
                break;
            case 7:
                // Six 60° rotations about the screen centre, each one tiled.
                mirrorPoints.addAll(radialTilePoints(p, cellWidth, 60));
                break;
            case 8:
                // 120° steps plus the mirror across y = getScreenHeight()/2 give six seeds.
                mirrorPoints.addAll(mirroredRadialTilePoints(p, cellWidth, 120));
                break;
            case 9:
                // Mode 9 tiles p without rotating it, using the triangle row height.
                float triangleHeight = (float) (cellWidth / 2f * Math.tan(Math.toRadians(30)));
                mirrorPoints.addAll(PatternDrawer.getInstance().fillTilePoints(p, cellWidth, triangleHeight));
                break;
            case 10:
                mirrorPoints.addAll(radialTilePoints(p, cellWidth, 120));
                break;
        }
    }

    /**
     * Builds a lattice through refPoint, with rows cellHeight apart between 0 and
     * getScreenHeight(). Each row is filled rightwards while below getScreenWidth() and leftwards
     * while above 0. Rows an odd number of steps from the reference row are shifted by half a cell,
     * and even rows line up with it.
     */
    public ArrayList<PointF> fillTilePoints(PointF refPoint, float cellWidth, float cellHeight) {
        ArrayList<PointF> tilePoints = new ArrayList<>();

        float xOffset = cellWidth / 2f;

        float startX1 = refPoint.x;
        float startY1 = refPoint.y;

        float rowStartX = startX1;

        float startY2 = startY1;

        // Rows from the reference point downwards; each row starts half a cell further right than the one before
        while (startY2 < MirrorApplication.getScreenHeight()) {
            // The rightward fill stops strictly below getScreenWidth(). The leftward fill starts
            // one cell left of the row start and stops at x = 0, so x ≤ 0 is never added.
            while (startX1 < MirrorApplication.getScreenWidth()) {
                PointF p2 = new PointF(startX1, startY2);
                tilePoints.add(p2);
                startX1 += cellWidth;
            }
            float leftX = rowStartX - cellWidth;
            while (leftX > 0) {
                PointF p3 = new PointF(leftX, startY2);
                tilePoints.add(p3);
                leftX -= cellWidth;
            }
            // With width 1000, cellWidth 200 and reference x 900, the row starts go 900, then
            // 1000, then 1100, which is moved back to 900. A start of exactly 1000 adds nothing
            // rightwards and 800, 600, 400, 200 leftwards.
            startX1 = rowStartX + xOffset;
            // Moving back a whole cell keeps the same columns but stops the row start drifting
            // past getScreenWidth(), which would make the left sweep begin outside the range.
            if (startX1 > MirrorApplication.getScreenWidth()) {
                startX1 -= xOffset * 2;
            }
            startY2 += cellHeight;
            rowStartX = startX1;

        }
        // Rows above the reference point, shifted the same way
        rowStartX = refPoint.x + xOffset;
        // The first upper row is already half a cell off, as is the row just below the reference
        // row. Rows stop once y reaches 0.
        startY2 = startY1 - cellHeight;
        float startX2 = rowStartX;
        while (startY2 > 0) {
            while (startX2 < MirrorApplication.getScreenWidth()) {
                PointF p2 = new PointF(startX2, startY2);
                tilePoints.add(p2);
                startX2 += cellWidth;
            }
            float leftX = rowStartX - cellWidth;
            while (leftX > 0) {
                PointF p3 = new PointF(leftX, startY2);
                tilePoints.add(p3);
                leftX -= cellWidth;
            }
            startX2 = rowStartX + xOffset;
            if (startX2 > MirrorApplication.getScreenWidth()) {
                startX2 -= xOffset * 2;
            }
            startY2 -= cellHeight;
            rowStartX = startX2;

        }
        return tilePoints;
    }

    /**
     * Gives the density that applyParamAndDraw takes for each mode, and 0 for mode 0 and any
     * unknown mode.
     */
    public int getDefaultDensity() {
        int defaultDensity = 0;
        switch (PatternDrawer.mode) {
            case 0:
                defaultDensity = 0;
                break;
            case 1:
                defaultDensity = 50;
                break;
            case 2:
                defaultDensity = 50;
                break;
            case 3:
                defaultDensity = 50;
                break;
            case 4:
                defaultDensity = 20;
                break;
            case 5:
                defaultDensity = 15;
                break;
            case 6:
                defaultDensity = 20;
                break;
            case 7:
                defaultDensity = 7;
                break;
            case 8:
                defaultDensity = 7;
                break;
            case 9:
                defaultDensity = 7;
                break;
            case 10:
                defaultDensity = 7;
                break;
        }
        return defaultDensity;

    }

    /**
     * The inverse of applyParamAndDraw: angleStep 7.2 gives 50, and cellWidth getScreenWidth()/7
     * gives 7. Mode 1 returns segmentCount, which applyParamAndDraw does not change.
     */
    public int getStepCount() {
        // Mode 0 and unknown modes give 0.
        int stepCount = 0;
        switch (mode) {
            case 0:
                stepCount = 0;
                break;
            case 1:
                stepCount = segmentCount;
                break;
            case 2:
                stepCount = Math.round(360 / angleStep);
                break;
            case 3:
                stepCount = Math.round(360 / angleStep);
                break;
            case 4:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 5:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 6:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 7:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 8:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 10:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
            case 9:
                stepCount = Math.round(MirrorApplication.getScreenWidth() / cellWidth);
                break;
        }
        return stepCount;
    }
}
