/*
 * Paints a stroke by stamping one bitmap, made from a drawable resource, at each point. setBrush
 * replaces that bitmap with a version tinted and sized by ImageUtil. drawSegment turns three touch
 * points into smooth-curve points through BezierCurve and stamps them. drawLine can stamp a
 * returned list again later. drawDot stamps one tap at every point that PatternDrawer collects.
 */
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
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;

import java.util.ArrayList;

public class BlurPaintBrush extends BasePaint {

    public BlurPaintBrush(Context c) {
        mContext = c;
        printBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_normal_mid);
    }

    /**
     * Recycles the current bitmap before it is replaced, so it must not be used again after this
     * call.
     */
    public void setBrush(int width, int color) {
        if (printBitmap != null) {
            printBitmap.recycle();
        }
        printBitmap = ImageUtil.convertDrawable(mContext.getResources()
                .getDrawable(R.drawable.point_normal_mid), width, color);
    }
    /**
     * 贝塞尔曲线绘制
     */
    public ArrayList<PointF> drawSegment(Canvas mCanvas, Paint mPaint, PointF p1, PointF p2, PointF p3) {
        // The list returned by the previous call is this same object. A caller who kept it sees it
        // emptied here, before the field is reassigned.
        if (!CommonUtil.isListEmpty(bezierPoint)) {
            bezierPoint.clear();
        }
        // The stroke width, truncated to int, sets the sample spacing. The points already hold
        // every mirror copy of the current style.
        bezierPoint = BezierCurve.getInstance().buildSmoothCurve(p1, p2, p3, (int)mPaint.getStrokeWidth());
        drawLine(mCanvas, mPaint, bezierPoint);

        return bezierPoint;
    }
    /**
     * 绘制列表中所有笔触
     */
    public void drawLine(Canvas mCanvas, Paint mPaint, ArrayList<PointF> bezierPoint) {
        // Subtracting half the bitmap size centres each stamp on its point. The division is
        // integer division, so a 25 px wide bitmap is shifted by 12 px.
        for (int i = 0; i < bezierPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2, bezierPoint.get(i).y - printBitmap.getHeight()
                    / 2, mPaint);
        }
    }

    /**
     * Uses a new local list on every call and leaves the inherited bezierPoint field as it is.
     */
    public void drawDot(Canvas mCanvas, Paint mPaint, float mX, float mY) {
        ArrayList<PointF> list = new ArrayList<PointF>();
        // Only the points in list are stamped after collectMirrorPoints fills it, each centred as
        // in drawLine.
        PatternDrawer.getInstance().collectMirrorPoints(list, new PointF(mX, mY));
        for (int i = 0; i < list.size(); i++) {
            mCanvas.drawBitmap(printBitmap, list.get(i).x - printBitmap.getWidth() / 2, list.get(i).y - printBitmap.getHeight() / 2, mPaint);
        }
    }
}
