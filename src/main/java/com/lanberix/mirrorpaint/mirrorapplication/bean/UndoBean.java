/*
 * Wraps one bitmap snapshot for the undo and redo history.
 */
package com.lanberix.mirrorpaint.mirrorapplication.bean;

import android.graphics.Bitmap;

/**
 * One undo/redo snapshot of the stroke bitmap.
 */
public class UndoBean {
    private Bitmap bitmap;

    public UndoBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * After free, getBitmap returns null; a second call does nothing.
     */
    public void free() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
