/*
 * Flood-fills off the main thread on a copy of the bitmap's pixels, using an explicit int stack of
 * pixel indices instead of recursion. Each seed that is in bounds and of the target colour starts
 * its own four-way fill. A seed already covered by an earlier fill is skipped, because its pixel
 * no longer matches. Back on the main thread the pixels are written to the bitmap, a separate copy
 * is pushed as an undo snapshot, and the view is redrawn.
 */
package com.lanberix.mirrorpaint.mirrorapplication.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.lanberix.mirrorpaint.mirrorapplication.bean.UndoBean;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.view.FrontView;

import java.util.ArrayList;

/**
 * Flood-fills the bitmap from each seed over the connected pixels of the target colour, then adds
 * an undo snapshot to the view and redraws it.
 */
public class FillTask extends AsyncTask<Void, Void, int[]> {
    private Context mContext;
    private FrontView mView;
    private Bitmap mBitmap;
    private ArrayList<PointF> mSeeds;
    private int mTargetColor;
    private int mFillColor;
    private int mWidth;
    private int mHeight;

    public FillTask(Context context, FrontView view, Bitmap bitmap, ArrayList<PointF> seeds,
                    int targetColor, int fillColor) {
        mContext = context;
        mView = view;
        mBitmap = bitmap;
        mSeeds = seeds;
        mTargetColor = targetColor;
        mFillColor = fillColor;
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
    }

    /**
     * Works on a copy of the pixels; null when nothing changes.
     */
    @Override
    protected int[] doInBackground(Void... params) {
        // Returning here also avoids an endless fill: if both colours were equal, painted pixels
        // would still match and be pushed again and again.
        if (mTargetColor == mFillColor) {
            return null;
        }
        // Pixels are indexed as y * width + x; in a 100 px wide bitmap, point (5, 2) is index 205.
        int[] pixels = new int[mWidth * mHeight];
        mBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        boolean changed = false;
        // width * height slots are enough because a pixel is recoloured when pushed and so can
        // never be pushed twice. top restarts at 0 for each seed, so all seeds share the one
        // array.
        int[] stack = new int[mWidth * mHeight];
        for (PointF seed : mSeeds) {
            int x = (int) seed.x;
            int y = (int) seed.y;
            if (x < 0 || y < 0 || x >= mWidth || y >= mHeight || pixels[y * mWidth + x] != mTargetColor) {
                continue;
            }
            int top = 0;
            stack[top++] = y * mWidth + x;
            // Colouring on push rather than on pop keeps duplicates off the stack.
            pixels[y * mWidth + x] = mFillColor;
            while (top > 0) {
                int p = stack[--top];
                int px = p % mWidth;
                int py = p / mWidth;
                // The px and py guards stop a step from wrapping to the end of the previous row or
                // the start of the next.
                if (px > 0 && pixels[p - 1] == mTargetColor) {
                    pixels[p - 1] = mFillColor;
                    stack[top++] = p - 1;
                }
                if (px < mWidth - 1 && pixels[p + 1] == mTargetColor) {
                    pixels[p + 1] = mFillColor;
                    stack[top++] = p + 1;
                }
                if (py > 0 && pixels[p - mWidth] == mTargetColor) {
                    pixels[p - mWidth] = mFillColor;
                    stack[top++] = p - mWidth;
                }
                if (py < mHeight - 1 && pixels[p + mWidth] == mTargetColor) {
                    pixels[p + mWidth] = mFillColor;
                    stack[top++] = p + mWidth;
                }
            }
            // Reached only by a seed that started a fill, so null means no seed hit the target
            // colour.
            changed = true;
        }
        return changed ? pixels : null;
    }

    @Override
    protected void onPostExecute(int[] pixels) {
        // If the bitmap was recycled while the task ran, nothing is written and no snapshot is
        // added.
        if (pixels != null && !mBitmap.isRecycled()) {
            mBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            // The snapshot is a separate bitmap, so later strokes on mBitmap leave it unchanged.
            mView.addDataToUndo(new UndoBean(CommonUtil.copyBitmapViaFile(mContext, mBitmap, false)));
            mView.invalidate();
        }
    }
}
