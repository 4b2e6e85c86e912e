package com.lanberix.mirrorpaint.mirrorapplication.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.util.PGUtil;

import java.util.ArrayList;

/**
 * Shared brush state: the stamp bitmap drawn at each point, and a point list the subclasses reuse.
 */
public class BasePaint {

    protected Context mContext;

    protected Bitmap printBitmap;

    public void clearBitmap() {
        PGUtil.clearBmp(printBitmap);
    }

    protected ArrayList<PointF> bezierPoint = new ArrayList<PointF>();

}
