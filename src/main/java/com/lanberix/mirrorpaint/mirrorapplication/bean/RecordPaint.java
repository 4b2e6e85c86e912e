/*
 * Holds the data of one recorded stroke: mode, blur, start and end coordinates, color, width,
 * alpha, the raw touch points and the interpolated points. Each point list stays null until its
 * first add or set call. Clear and remove change that same list object and never replace it.
 */
package com.lanberix.mirrorpaint.mirrorapplication.bean;

import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

import java.util.ArrayList;

public class RecordPaint {

    /**
     * Starts at 0. Nothing in this class gives meaning to the numbers.
     */
    private int paintMode = 0;

    public int getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
    }

    /**
     * These coordinates are separate fields. Nothing here keeps them in step with pointList.
     */
    private float start_x, start_y, end_x, end_y;
    private int blur;

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public float getStart_x() {
        return start_x;
    }

    public void setStart_x(float x) {
        start_x = x;
    }

    public float getStart_y() {
        return start_y;
    }

    public void setStart_y(float start_y) {
        this.start_y = start_y;
    }

    public float getEnd_x() {
        return end_x;
    }

    public void setEnd_x(float end_x) {
        this.end_x = end_x;
    }

    public float getEnd_y() {
        return end_y;
    }

    public void setEnd_y(float end_y) {
        this.end_y = end_y;
    }

    private int color;
    private int width, alpha; // 笔触大小，透明度
    private ArrayList<PointF> pointList;// 原始点列表
    private ArrayList<PointF> bezierPointList;// 补点之后点列表


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }



    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns null until addPointList or setPointList has run, so callers must check for null.
     */
    public ArrayList<PointF> getPointList() {
        return pointList;
    }

    /**
     * Stores the caller's list itself, so later addPointList or removePointList calls change that
     * caller's list as well.
     */
    public void setPointList(ArrayList<PointF> pointList) {
        this.pointList = pointList;
    }

    /**
     * Creates the list on the first add, so getPointList stops returning null from this point on.
     */
    public void addPointList(PointF pointf) {
        if (pointList == null)
            pointList = new ArrayList<PointF>();
        pointList.add(pointf);
    }

    /**
     * The removal is skipped when CommonUtil.isListEmpty reports the list. Otherwise pos must be in
     * range, or ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removePointList(int pos) {
        if (!CommonUtil.isListEmpty(pointList)) {
            pointList.remove(pos);
        }
    }

    /**
     * Empties the existing list instead of dropping it, so anyone who already holds it through
     * getPointList sees it empty.
     */
    public void clearPointList() {
        if (!CommonUtil.isListEmpty(pointList)) {
            pointList.clear();
        }
    }

    public ArrayList<PointF> getBezierPointList() {
        return bezierPointList;
    }

    public void setBezierPointList(ArrayList<PointF> bezierPointList) {
        this.bezierPointList = bezierPointList;
    }

    public void addBezierPointList(PointF pointf) {
        if (bezierPointList == null) {
            bezierPointList = new ArrayList<PointF>();
        }
        bezierPointList.add(pointf);
    }

    /**
     * Copies the elements of list into this object's own list, not the list object itself. A null
     * argument makes ArrayList.addAll throw NullPointerException.
     */
    public void addAllBezierPoint(ArrayList<PointF> list) {
        if (bezierPointList == null) {
            bezierPointList = new ArrayList<PointF>();
        }
        bezierPointList.addAll(list);
    }

    /**
     * As with removePointList, pos must be a valid index once the list holds points, or
     * ArrayList.remove throws.
     */
    public void removeBezierPointList(int pos) {
        if (!CommonUtil.isListEmpty(bezierPointList)) {
            bezierPointList.remove(pos);
        }
    }

    /**
     * Keeps the same list object, so a reference taken earlier from getBezierPointList becomes
     * empty too.
     */
    public void clearBezierPointList() {
        if (!CommonUtil.isListEmpty(bezierPointList)) {
            bezierPointList.clear();
        }
    }
}
