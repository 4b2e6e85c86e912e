package com.lanberix.mirrorpaint.mirrorapplication.paint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.BezierUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ImageUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PGUtil;

import java.util.ArrayList;

public class BlurPaint extends BasePaint {

    public BlurPaint(Context c) {
        mContext = c;
        printBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_normal_mid);
    }

    /**
     * The old stamp is recycled before it is replaced. Anything still holding that bitmap must not
     * draw it afterwards.
     */
    public void initParams(int width, int color) {
        if (printBitmap != null) {
            printBitmap.recycle();
        }
        printBitmap = ImageUtil.convertDrawable(mContext.getResources()
                .getDrawable(R.drawable.point_normal_mid), width, color);
    }
    /**
     * 贝塞尔曲线绘制
     */
    public ArrayList<PointF> drawLine(Canvas mCanvas, Paint mPaint, PointF p1, PointF p2, PointF p3) {
        if (!PGUtil.isListNull(bezierPoint)) {
            bezierPoint.clear();
        }
        // This sets spacing on the shared BezierUtil singleton. It stays in effect for every later
        // caller until it is set again.
        BezierUtil.getInstance().setPointDistance(3);
        // The stroke width, truncated to int, is the size that sets both sample density and
        // spacing.
        bezierPoint = BezierUtil.getInstance().getControlPoints(p1, p2, p3, (int)mPaint.getStrokeWidth());
        drawLine(mCanvas, mPaint, bezierPoint);

        return bezierPoint;
    }
    /**
     * 绘制列表中所有笔触
     */
    public void drawLine(Canvas mCanvas, Paint mPaint, ArrayList<PointF> bezierPoint) {
        // Each stamp is centred on its point by subtracting half its width and height, using
        // integer division.
        for (int i = 0; i < bezierPoint.size(); i++) {
            mCanvas.drawBitmap(printBitmap, bezierPoint.get(i).x - printBitmap.getWidth() / 2, bezierPoint.get(i).y - printBitmap.getHeight()
                    / 2, mPaint);
        }
    }

    public void drawPoint(Canvas mCanvas, Paint mPaint, float mX, float mY) {
        ArrayList<PointF> list = new ArrayList<PointF>();
        // Only the points in list are stamped after MirrorUtil.addDataToList fills it, each
        // centred as in drawLine.
        MirrorUtil.get().addDataToList(list, new PointF(mX, mY));
        for (int i = 0; i < list.size(); i++) {
            mCanvas.drawBitmap(printBitmap, list.get(i).x - printBitmap.getWidth() / 2, list.get(i).y - printBitmap.getHeight() / 2, mPaint);
        }
    }
}
