/*
 * Builds single-color bitmaps from drawables and rotates bitmaps. Both convert methods draw the
 * drawable into a square bitmap twice the given size, recolor it through createImage and recycle
 * the intermediate bitmap. rotateBitmap returns a rotated copy and can recycle the source.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	/**
	 * size acts as a radius in pixels; size 7.5 gives a diameter of 15.
	 */
	public static Bitmap convertDrawable(Drawable drawable, float size,
			int color) {
		// drawable转换成bitmap
		Canvas canvas = new Canvas();
		int diameter = (int) (size * 2);
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter,
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(new Rect(0, 0, diameter, diameter));
		drawable.draw(canvas);
		// 替换颜色
		Bitmap newBtm = createImage(bitmap, color);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return newBtm;
	}

	/**
	 * The same as convertDrawable, except size is in dp and is converted by CommonUtil.dipToPx
	 * after doubling.
	 */
	public static Bitmap convertDrawableForRead(Context context,
			Drawable drawable, int size, int color) {
		// drawable转换成bitmap
		Canvas canvas = new Canvas();
		int diameter = CommonUtil.dipToPx(context, size * 2);
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter,
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(new Rect(0, 0, diameter, diameter));
		drawable.draw(canvas);
		// 替换颜色
		Bitmap newBtm = createImage(bitmap, color);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return newBtm;
	}

	/**
	 * Each pixel keeps its own alpha and takes bgColor's RGB, so the drawable's shape becomes a
	 * colored mask; a pixel with alpha 128 and a red bgColor becomes half-transparent red. The
	 * alpha of bgColor is ignored.
	 */
	public static Bitmap createImage(Bitmap bmp, int bgColor) {
		int[] old_pixels = new int[bmp.getWidth() * bmp.getHeight()];
		int[] new_pixels = new int[old_pixels.length];
		bmp.getPixels(old_pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		int rgb = 0;
		// keep each pixel's alpha, take the RGB of bgColor
		for (int i = 0; i < old_pixels.length; i++) {
			rgb = old_pixels[i];
			int alpha = Color.alpha(rgb);
			int r = Color.red(bgColor);
			int g = Color.green(bgColor);
			int b = Color.blue(bgColor);
			new_pixels[i] = Color.argb(alpha, r, g, b);
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		return Bitmap.createBitmap(new_pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap rotateBitmap(float rotate, Drawable drawable) {
		Bitmap bmp = CommonUtil.drawableToBitamp(drawable);
		return rotateBitmap(rotate, bmp, true);
	}

	/**
	 * The true filter flag smooths the rotated pixels. The Drawable overload passes true, so the
	 * bitmap from CommonUtil.drawableToBitamp is recycled after rotating.
	 */
	public static Bitmap rotateBitmap(float rotate, Bitmap bmp,
			boolean needRecycle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		if (needRecycle) {
			bmp.recycle();
		}
		return result;
	}
}
