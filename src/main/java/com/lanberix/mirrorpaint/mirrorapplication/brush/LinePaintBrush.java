package com.lanberix.mirrorpaint.mirrorapplication.brush;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.BezierCurve;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ImageUtil;

import java.util.ArrayList;

public class LinePaintBrush extends BasePaint {
    public LinePaintBrush(Context context) {
        mContext = context;
        printBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_normal_mid);
    }

    public void setBrush(int width, int color) {
        if (printBitmap != null) {
            printBitmap.recycle();
        }
        printBitmap = ImageUtil.convertDrawable(mContext.getResources()
                .getDrawable(R.drawable.point_normal_mid), width, color);
    }

    /**
     * Computes points without drawing them, with every mirror copy. With size paintWidth * 3 the
     * step is paintWidth. For example, width 10 over 300 px gives 30 points, 10 px apart.
     */
    public ArrayList<PointF> updateLine(PointF p1, PointF p2, int paintWidth) {

        if (!CommonUtil.isListEmpty(bezierPoint)) {
            bezierPoint.clear();
        }
        // This replaces the field, so drawPreview later stamps these points.
        bezierPoint = BezierCurve.getInstance().straightLinePoints(p1, p2, paintWidth * 3);
        return bezierPoint;
    }

    /**
     * 两点之间的直线绘制
     */

    public ArrayList<PointF> drawLine(Canvas mCanvas, Paint mPaint, PointF p1, PointF p2) {

        if (!CommonUtil.isListEmpty(bezierPoint)) {
            bezierPoint.clear();
        }
        // A stamp falls every strokeWidth / 3 px, at every mirror copy. For example, width 9
        // gives one every 3 px.
        ArrayList<PointF> tempPoint = BezierCurve.getInstance().straightLinePoints(p1, p2,
                mPaint.getStrokeWidth());
        for (int i = 0; i < tempPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, tempPoint.get(i).x - printBitmap.getWidth() / 2, tempPoint.get(i).y
                    - printBitmap.getHeight() / 2, mPaint);
        }
        // Returns the new list from straightLinePoints. The bezierPoint field is only cleared here,
        // not refilled.
        return tempPoint;
    }

    /**
     * 绘制列表中所有笔触
     */
    public void drawPreview(Canvas mCanvas, Paint mPaint) {
        // Stamps whatever updateLine last stored in the field.
        for (int i = 0; i < bezierPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2, bezierPoint.get(i).y - printBitmap.getHeight()
                    / 2, mPaint);
        }
    }

    public void drawLine(Canvas mCanvas, Paint mPaint, ArrayList<PointF> bezierPoint) {
        for (int i = 0; i < bezierPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2, bezierPoint.get(i).y - printBitmap.getHeight()
                    / 2, mPaint);
        }
    }

}
