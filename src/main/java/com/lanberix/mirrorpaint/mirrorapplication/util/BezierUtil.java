/*
 * Singleton that samples cubic Bézier segments and straight lines into points spaced according to
 * brush size. getControlPoints derives control points around the middle input point, samples the
 * segment from p1 to p2, and keeps a leftover control point in c2 for the next segment.
 * getBesierPoints and getBesierPoints1 clear, refill and return one static list, so callers must
 * copy the result before the next call. beforeLastPoint carries over between calls, and init
 * resets only count and c2.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * 类描述：贝塞尔均匀补点算法.
 */
public class BezierUtil {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static BezierUtil mBesierUtil = null;

    /**
     * 记录生成的bezierPoint，并保持引用唯一，防止内存抖动
     */
    private static ArrayList<PointF> bezierPoint = new ArrayList<PointF>();

    /**
     * Minimum spacing between kept curve points is size / pointDistance. For example, size 9 gives
     * 3 px. In getLinePoints it instead multiplies the number of steps.
     */
    private int pointDistance = 3;

    /**
     * Begins at (0,0) and is never reset, so the first point of a new stroke is dropped if it lies
     * within the minimum spacing of the previous stroke's last point.
     */
    private PointF beforeLastPoint = new PointF(0, 0);

    public int getPointDistance() {
        return pointDistance;
    }

    public void setPointDistance(int pointDistance) {
        this.pointDistance = pointDistance;
    }

    private static int count = 0;

    public static BezierUtil getInstance() {
        if (mBesierUtil == null) {
            mBesierUtil = new BezierUtil();
        }
        return mBesierUtil;
    }

    private BezierUtil() {
    }

    public void init() {
        count = 0;
        initC2();
    }

    /**
     * (-1,-1) means there is no previous segment. A real control point at exactly (-1,-1) would be
     * read the same way.
     */
    PointF c2 = new PointF(-1, -1);

    public void initC2() {
        c2.x = -1;
        c2.y = -1;
    }

    /**
     * Example: p1=(0,0), p2=(10,10), p3=(20,0) give m1=(5,5), m2=(15,5), mm=(10,5) and offset
     * (0,5). Scaling by 0.6 toward p2 gives c1=(7,10) and temp=(13,10). Only the part from p1 to
     * p2 is sampled, and temp becomes c2 for the next segment.
     */
    public ArrayList<PointF> getControlPoints(PointF p1, PointF p2, PointF p3, int size) {
        PointF m1 = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        PointF m2 = new PointF((p2.x + p3.x) / 2, (p2.y + p3.y) / 2);

        PointF mm = new PointF((m1.x + m2.x) / 2, (m1.y + m2.y) / 2);

        float offsetx = p2.x - mm.x;
        float offsety = p2.y - mm.y;

        PointF c1 = new PointF(m1.x + offsetx, m1.y + offsety);
        PointF temp = new PointF(m2.x + offsetx, m2.y + offsety);

        c1.x = p2.x + (c1.x - p2.x) * SCALE;
        c1.y = p2.y + (c1.y - p2.y) * SCALE;

        temp.x = p2.x + (temp.x - p2.x) * SCALE;
        temp.y = p2.y + (temp.y - p2.y) * SCALE;

        // For the first segment, c1 serves as both control points.
        if (c2.x == -1 && c2.y == -1) {
            getBesierPoints1(p1, p2, c1, c1, size);
        } else {
            getBesierPoints1(p1, p2, c2, c1, size);// 使用上一段留下的控制点
        }

        c2.x = temp.x;
        c2.y = temp.y;
        return bezierPoint;
    }

    /**
     * 计算出贝塞尔曲线上的点点对应的实体画笔图片所在坐标
     *
     * @param p1      起点
     * @param p2      终点
     * @param control 起点对应的控制点
     * @param size    笔触大小
     */
    public ArrayList<PointF> getBesierPoints(PointF p1, PointF p2, PointF control, PointF control2, int size) {
        // Writes into the caller's control PointF and makes control2 the same object.
        if (p1.x == control.x && p1.y == control.y) {
            control.x = (p1.x + p2.x) / 2;
            control.y = (p1.y + p2.y) / 2;
            control2 = control;
        }

        PointF[] controlPoint = {p1, control, control2, p2};
        int n = controlPoint.length - 1;

        // A distance of 100 with size 10 gives 100 samples, a step of 0.01. A zero distance makes
        // the step infinite, so only u=0 is sampled.
        final int POINT_NUM = 10;
        bezierPoint.clear();
        double distance = distance(p1, p2);
        double pointNum = distance / size * POINT_NUM;
        double uLength = 1 / pointNum;
        for (float u = 0; u <= 1; u += uLength) {
            PointF[] p = new PointF[n + 1];
            for (int i = 0; i <= n; i++) {
                p[i] = new PointF(controlPoint[i].x, controlPoint[i].y);
            }
            // De Casteljau reduction, with each intermediate coordinate truncated to an int.
            for (int r = 1; r <= n; r++) {
                for (int i = 0; i <= n - r; i++) {
                    p[i].x = (int) ((1 - u) * p[i].x + u * p[i + 1].x);
                    p[i].y = (int) ((1 - u) * p[i].y + u * p[i + 1].y);

                }
            }

            if (distance(beforeLastPoint, p[0]) >= size * 1.0 / pointDistance) {
                bezierPoint.add(p[0]);
                beforeLastPoint = p[0];
            }
        }

        return bezierPoint;
    }

    /**
     * Walks u down from 1 to 0, where u=1 gives p1, so the points run from p1 toward p2. A zero
     * distance samples only u=1.
     */
    public ArrayList<PointF> getBesierPoints1(PointF p1, PointF p2, PointF control, PointF control2, int size) {

        if (p1.x == control.x && p1.y == control.y) {
            control.x = (p1.x + p2.x) / 2;
            control.y = (p1.y + p2.y) / 2;
            control2 = control;
        }

        PointF[] controlPoint = {p1, control, control2, p2};

        bezierPoint.clear();
        double distance = distance(p1, p2);
        double pointNum = distance / size * 10;
        double uLength = 1 / pointNum;
        float u = 1;
        while (u >= 0) {
            float u3 = (float) Math.pow(u, 3);
            float u2_u = (float) Math.pow(u, 2) * (1 - u);
            float _u2u = (float) Math.pow(1 - u, 2) * u;
            float _u3 = (float) Math.pow((1 - u), 3);
            float px = bezier3funcX(u3, u2_u, _u2u, _u3, controlPoint);
            float py = bezier3funcY(u3, u2_u, _u2u, _u3, controlPoint);
            PointF tempP = new PointF(px, py);
            if (distance(beforeLastPoint, tempP) >= size * 1.0 / pointDistance) {
                MirrorUtil.get().addDataToList(bezierPoint, tempP);
                beforeLastPoint = tempP;
            }
            u -= uLength;
        }
        return bezierPoint;
    }

    /**
     * Returns a new local list, not the shared static one. Example: distance 30, size 9,
     * pointDistance 3 gives tempDis 10 and 3 px steps for i from 0 to 9, so p2 itself is not
     * included. Equal endpoints add p1 directly, without going through MirrorUtil.
     */
    public ArrayList<PointF> getLinePoints(PointF p1, PointF p2, float size) {
        // 防止点重合
        ArrayList<PointF> bezierPoint = new ArrayList<PointF>();
        if (p1.x == p2.x && p1.y == p2.y) {
            bezierPoint.add(p1);
        } else {
            float tempX = p2.x - p1.x;
            float tempY = p2.y - p1.y;
            double distance = distance(p1, p2);
            double tempDis = (pointDistance * distance) / size;

            double x = tempX / tempDis;
            double y = tempY / tempDis;
            bezierPoint.clear();
            for (int i = 0; i < tempDis; i++) {
                PointF p = new PointF((float) (p1.x + i * x), (float) (p1.y + i * y));
                MirrorUtil.get().addDataToList(bezierPoint, p);
            }
        }
        return bezierPoint;
    }

    /**
     * 三阶函数
     */
    float bezier3funcX(float u3, float u2_u, float _u2u, float _u3, PointF[] controlP) {
        float part0 = controlP[0].x * u3;
        float part1 = controlP[1].x * 3 * u2_u;
        float part2 = controlP[2].x * 3 * _u2u;
        float part3 = controlP[3].x * _u3;

        return (part0 + part1 + part2 + part3);
    }

    /**
     * 三阶函数
     */
    float bezier3funcY(float u3, float u2_u, float _u2u, float _u3, PointF[] controlP) {
        float part0 = controlP[0].y * u3;
        float part1 = controlP[1].y * 3 * u2_u;
        float part2 = controlP[2].y * 3 * _u2u;
        float part3 = controlP[3].y * _u3;

        return (part0 + part1 + part2 + part3);
    }

    // scale：收缩比率
    private static final float SCALE = 0.6f;

    /**
     * 计算两点之间的距离
     *
     */
    private double distance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return Math.sqrt(x * x + y * y);
    }

}
