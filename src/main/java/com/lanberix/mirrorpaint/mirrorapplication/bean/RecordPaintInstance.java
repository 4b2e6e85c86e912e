package com.lanberix.mirrorpaint.mirrorapplication.bean;

/**
 * The brush settings shared by the draw screen and its popups.
 */
public class RecordPaintInstance {
    public static int color = 0xff000000;
    public static int size = 3;
    public static int alpha = 255;
    /**
     * 1 normal brush, 2 line brush.
     */
    public static int paintMode = 1;
}
