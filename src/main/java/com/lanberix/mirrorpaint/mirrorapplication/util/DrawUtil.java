/*
 * Turns a flat int array of recorded drawing commands into a list of RecordPaint strokes, and
 * supplies a stroke Paint for drawing them. getRecordList walks the array with a single index, and
 * each command code uses up either a fixed number of ints or a count stored in the data. Pen state
 * (color, width, alpha, blur, tip mode) carries over from one command to the next. START_DRAW
 * copies that state into a new stroke, the point pairs that follow are collected, and END_DRAW
 * appends the stroke. Background and clean commands either clear the list or add a fill entry with
 * width -1.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaint;

import java.util.ArrayList;

public class DrawUtil {
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static DrawUtil mDrawUtil;

	private DrawUtil() {

	};

	public static DrawUtil getInstance() {
		if (mDrawUtil == null) {
			mDrawUtil = new DrawUtil();
		}
		return mDrawUtil;
	}

	/**
	 * A negative scale_W or scale_H asks INIT_BMAP_WIDTH to compute a fit-to-screen scale;
	 * otherwise every coordinate and width is multiplied by the values given.
	 */
	public ArrayList<RecordPaint> getRecordList(int[] note, int noteSize,
			float scale_W, float scale_H, boolean needBlurAdjust) {
		ArrayList<RecordPaint> recordPaints = new ArrayList<>();
		int preColor = Color.BLACK;
		// preWidth keeps the raw pen width, current_width the scaled one
		int preWidth = 2;
		int preAlpha = 255;
		int preBlur = 0;
		int preTipType = 0;
		boolean isOldLeaf = false;
		RecordPaint paint = new RecordPaint();
		ArrayList<PointF> pointsList = new ArrayList<>();

		int start_x, start_y, end_x, end_y, current_width = preWidth, paramlength;
		int current_PaintMode = preTipType;
		int l = 0;
		try {
			while (l < noteSize) {
				switch (note[l]) {
				case DrawUnit.CHANGE_STROKE_COLOR: {
					preColor = note[l + 1];
					l += 2;
					break;
				}
				case DrawUnit.CHANGE_STROKE_WIDTH: {
					preWidth = note[l + 1];
					// A zero or negative width becomes 1 before scaling, though a scale below 1
					// can still truncate it to 0.
					if (preWidth <= 0)
						preWidth = 1;
					// For example, width 3 at scale 1.5 gives (int) 4.5 = 4.
					current_width = (int) (preWidth * scale_W);
					l += 2;
					break;
				}
				case DrawUnit.INIT_BMAP_WIDTH: {
					int frameWidth = note[l + 1];
					int frameHeight = note[l + 2];
					// a negative scale means: fit the recorded frame into the screen
					if (scale_W < 0 || scale_H < 0) {
						int modelWidth = MirrorApplication.getScreenWidth();
						int modelHeight = MirrorApplication
								.getScreenHeight();
						if (frameWidth > 0 && frameHeight > 0) {
							scale_W = modelWidth * 1f / frameWidth;
							scale_H = modelHeight * 1f / frameHeight;
							// The smaller ratio is used on both axes to keep the aspect ratio:
							// with a 1080x1920 screen and a 540x1280 frame the ratios are 2.0 and
							// 1.5, so both become 1.5.
							if (scale_W > scale_H) {
								scale_W = scale_H;
							} else {
								scale_H = scale_W;
							}
						} else {
							scale_W = 1;
							scale_H = 1;
						}

					}

					l += 3;
					break;
				}

				case DrawUnit.CHANGE_BACK_COLOR: {
					int frameColor = note[l + 1];
					// A color of 0 throws away everything recorded so far; any other color adds a
					// fill entry, marked by width -1 rather than a stroke.
					if (frameColor == 0) {
						recordPaints.clear();
					} else {
						paint = new RecordPaint();
						paint.setColor(frameColor);
						paint.setWidth(-1);
						recordPaints.add(paint);
					}
					l += 2;
					break;
				}
				case DrawUnit.IMAGE_LAYER: {
					paramlength = note[l + 2];
					l += 3;
					break;
				}
				case DrawUnit.START_DRAW: {
					start_x = (int) (note[l + 1] * scale_W);
					start_y = (int) (note[l + 2] * scale_H);
					// A fresh point list keeps the earlier stroke's points attached to that
					// stroke.
					paint = new RecordPaint();
					pointsList = new ArrayList<>();
					paint.setStart_x(start_x);
					paint.setStart_y(start_y);
					paint.setColor(preColor);
					paint.setWidth(current_width);
					paint.setAlpha(preAlpha);
					paint.setBlur(preBlur);
					paint.setPaintMode(current_PaintMode);
					l += 3;
					break;
				}
				case DrawUnit.END_DRAW: {
					end_x = (int) (note[l + 1] * scale_W);
					end_y = (int) (note[l + 2] * scale_H);
					paint.setEnd_x(end_x);
					paint.setEnd_y(end_y);
					paint.setPointList(pointsList);
					recordPaints.add(paint);
					l += 3;
					break;
				}

				case DrawUnit.CHANGE_STROKE_ALPHA: {
					// Alpha comes from the second parameter; the first is skipped.
					preAlpha = note[l + 2];
					l += 3;
					break;
				}
				case DrawUnit.CHANGE_STROKE_BLUR: {
					int paintMode = note[l + 2];
					if (paintMode == 0) {
						if (isOldLeaf) {
							current_PaintMode = 0;
							isOldLeaf = false;
						}
					} else if (paintMode == 1) {
						// If the raw and scaled widths fall on opposite sides of 1, the raw width
						// is used again; for example, width 2 at scale 0.4 scales to 0 and is
						// reset to 2.
						if ((preWidth > 1 && current_width <= 1)
								|| (preWidth <= 1 && current_width > 1)) {
							current_width = preWidth;
						}
						if (current_width <= 1) {
							// A thin pen switches to tip mode 3, and isOldLeaf lets a later blur
							// command return to mode 0.
							current_PaintMode = 3;
							isOldLeaf = true;
						} else {
							if (isOldLeaf) {
								current_PaintMode = 0;
								isOldLeaf = false;
							}
							preBlur = (int) (note[l + 3] * scale_W);
						}
					}
					l += 4;
					break;
				}
				case DrawUnit.DRAW_BLUR_IMG: {
					if (needBlurAdjust && note[l + 2] == 1) {
						current_PaintMode = 0;
						// Blur is half the scaled width, at least 2: width 10 gives 5, and width 3
						// gives 1, which is raised to 2.
						int tempBlur = current_width / 2;
						if (tempBlur <= 1) {
							preBlur = 2;
						} else {
							preBlur = tempBlur;
						}
					} else {
						current_PaintMode = note[l + 2];
					}
					l += 3;
					break;
				}
				case DrawUnit.BMAP_CLEAN: {
					int fullscreenColor = note[l + 1];
					if (fullscreenColor == 0) {
						recordPaints.clear();
					} else {
						paint = new RecordPaint();
						paint.setColor(fullscreenColor);
						paint.setWidth(-1);
						recordPaints.add(paint);
					}
					l += 2;
					break;
				}
				case DrawUnit.SP_PIANO: {
					paramlength = note[l + 2];
					l += 3;
					break;
				}
				default: {
					// Codes above 100000 are commands whose parameter count sits at l+1; any other
					// pair of ints is an x,y point scaled on each axis.
					if (note[l] > 100000) {
						// unknown command: skip its parameters
						paramlength = note[l + 1];
						l += 2 + paramlength;
					} else {
						end_y = (int) (note[l + 1] * scale_H);
						end_x = (int) (note[l] * scale_W);
						pointsList.add(new PointF(end_x, end_y));
						l += 2;
					}
					break;
				}
				}
			}
		} catch (Exception e) {
			// malformed or truncated note data ends parsing
		}

		Log.i("DrawUtil", "---------->list.size:" + recordPaints.size());
		return recordPaints;
	}

	/**
	 * Round joins and caps make strokes and single points render with rounded ends.
	 */
	public Paint createPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}
}
