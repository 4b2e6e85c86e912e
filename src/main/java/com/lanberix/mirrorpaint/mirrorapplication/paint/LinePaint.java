package com.lanberix.mirrorpaint.mirrorapplication.paint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.BezierUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ImageUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PGUtil;

import java.util.ArrayList;

public class LinePaint extends BasePaint {
    public LinePaint(Context context) {
        mContext = context;
        printBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_normal_mid);
    }

    public void initParams(int width, int color) {
        if (printBitmap != null) {
            printBitmap.recycle();
        }
        printBitmap = ImageUtil.convertDrawable(mContext.getResources()
                .getDrawable(R.drawable.point_normal_mid), width, color);
    }

    /**
     * Computes points without drawing them. With spacing 1 and size paintWidth * 3, the step is 3
     * * paintWidth. For example, width 10 over 300 px gives 10 points, 30 px apart.
     */
    public ArrayList<PointF> getPoints(PointF p1, PointF p2, int paintWidth) {

        if (!PGUtil.isListNull(bezierPoint)) {
            bezierPoint.clear();
        }
        BezierUtil.getInstance().setPointDistance(1);
        // This replaces the field, so drawLine(Canvas, Paint) later stamps these points.
        bezierPoint = BezierUtil.getInstance().getLinePoints(p1, p2, paintWidth * 3);
        return bezierPoint;
    }

    /**
     * 两点之间的直线绘制
     */

    public ArrayList<PointF> drawLine(Canvas mCanvas, Paint mPaint, PointF p1, PointF p2) {

        if (!PGUtil.isListNull(bezierPoint)) {
            bezierPoint.clear();
        }
        // With spacing 3, a stamp falls every strokeWidth / 3 px. For example, width 9 gives one
        // every 3 px.
        BezierUtil.getInstance().setPointDistance(3);
        ArrayList<PointF> tempPoint = BezierUtil.getInstance().getLinePoints(p1, p2,
                (int) mPaint.getStrokeWidth());
        for (int i = 0; i < tempPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, tempPoint.get(i).x - printBitmap.getWidth() / 2, tempPoint.get(i).y
                    - printBitmap.getHeight() / 2, mPaint);
        }
        // Returns the new list from getLinePoints. The bezierPoint field is only cleared here, not
        // refilled.
        return tempPoint;
    }

    /**
     * 绘制列表中所有笔触
     */
    public void drawLine(Canvas mCanvas, Paint mPaint) {
        // Stamps whatever getPoints last stored in the field.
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
