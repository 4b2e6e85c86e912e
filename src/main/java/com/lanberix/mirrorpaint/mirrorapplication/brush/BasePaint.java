/*
 * Base for the stamp brushes: it holds their context, the bitmap they stamp, and a point list that
 * they reuse. release hands that bitmap to CommonUtil.recycleBitmap.
 */
package com.lanberix.mirrorpaint.mirrorapplication.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

import java.util.ArrayList;

public class BasePaint {

    protected Context mContext;

    protected Bitmap printBitmap;

    public void release() {
        CommonUtil.recycleBitmap(printBitmap);
    }

    protected ArrayList<PointF> bezierPoint = new ArrayList<PointF>();

}
