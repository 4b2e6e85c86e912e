/*
 * A custom Android View for mirror painting. It keeps a drawing bitmap, a back bitmap filled white
 * at construction and a transparent guide bitmap, and draws them through a zoom/pan matrix.
 * One-finger touches go to stroke drawing, flood fill or color picking, and two-finger touches go
 * to pinch zoom and pan. Each one-finger gesture maps screen points to bitmap coordinates with a
 * transform captured at touch down (setTranRate, then tranPoint). Up to 40 bitmap snapshots are
 * kept for undo, and any new touch down clears the redo list. Brush settings come from
 * RecordPaintInstance, and the static mode flags are shared by every instance.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.task.FillTask;
import com.lanberix.mirrorpaint.mirrorapplication.brush.BlurPaintBrush;
import com.lanberix.mirrorpaint.mirrorapplication.brush.LinePaintBrush;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.bean.UndoBean;
import com.lanberix.mirrorpaint.mirrorapplication.util.BezierCurve;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapCache;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ConstantUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;

import java.util.ArrayList;

public class FrontView extends View {
    private static final String TAG = "FrontView";
    /**
     * Static and reassigned by common() on each construction, so toasts and snapshot copies use
     * the most recently constructed view's context.
     */
    private static Context mContext;
    public Bitmap mBitmap;

    /**
     * The smallest move, in bitmap pixels along x or along y, that touch_move accepts as a new
     * stroke point.
     */
    protected static final float TOUCH_TOLERANCE = 4;

    public BlurPaintBrush mBlurPaint;
    public LinePaintBrush mLinePaint;

    /**
     * Set true by touch_start and cleared once a move passes TOUCH_TOLERANCE. touch_up draws a
     * single dot or point while it is still true, and pointer-up finishes the stroke only when it
     * is false.
     */
    private boolean isNotMove;

    public Canvas mCanvas;

    /**
     * The guide-line layer, drawn above everything else in onDraw. It is kept transparent except
     * where PatternDrawer draws lines.
     */
    public Canvas mMauxiliaryCanvas;
    public Bitmap mMauxiliaryBitmap;
    public Paint mMauxiliaryLinesPaint;

    public Path mPath;
    private Paint mPaint;

    public String rootPath;

    /**
     * The view transform. initScaleTran starts it as a translation that centers the bitmap, and
     * scaleMode then post-scales and post-translates it.
     */
    private Matrix matrix = new Matrix();
    /**
     * The scale factor captured by setTranRate; tran holds the screen position of the bitmap
     * origin from the same capture.
     */
    float rate = 1.0f;
    private float tran[] = {0.0f, 0.0f};

    private float shiftX = 0.0f;
    private float shiftY = 0.0f;
    /**
     * zW multiplies the brush size in touch_start.
     */
    private float zW = 1.0f;
    private float zH = 1.0f;
    /**
     * Added to screen y before the division by rate in tranPoint; initParam resets it to 0.
     */
    public int yTran = 0;

    public static int backColor = 0xffe8e0d6;

    /**
     * These flags are static, so they are shared by all FrontView instances. initParam resets
     * them.
     */
    public static boolean mIsChangeColor = true;
    public static boolean mIsChangeMode = true;

    /**
     * onTouchEvent checks isPickColorMode before mIsFilling to choose the handler for one-finger
     * events.
     */
    public static boolean mIsFilling = false;
    public static boolean isPickColorMode = false;

    /**
     * Stroke state in bitmap coordinates: preX/preY is the point before the last one, mX/mY the
     * last accepted point, mStartX/mStartY the stroke start, and tempx/tempy the latest output of
     * tranPoint.
     */
    protected float preX = 0;
    protected float preY = 0;
    protected float mX = 0;
    protected float mY = 0;
    protected float mStartX = 0;
    protected float mStartY = 0;
    protected float tempx;
    protected float tempy;
    PointF startPF = new PointF();

    /**
     * Set by a second finger. While it is true, one-finger move and up events neither draw nor
     * snapshot until the next touch down clears it.
     */
    public boolean isRateMode = false;

    /**
     * The counters rise or fall on each pinch move. scale, tranX and tranY hold the per-move
     * increments that are applied to the matrix.
     */
    int xTranCount = 0;
    int yTranCount = 0;
    int optCount = 0;
    float scale = 1.0f;
    float tranX = 0;
    float tranY = 0;

    /**
     * The last two-finger positions, their spacing and the zoom pivot, all refreshed on every
     * pinch move.
     */
    public float x0, x1, y0, y1;
    float oldDist = 1.0f;
    PointF mid = new PointF();
    private PointF saveMid = new PointF();

    /**
     * Index 0 first holds the starting bitmap. addDataToUndo caps the list at 40, and undo never
     * removes the last remaining entry.
     */
    public ArrayList<UndoBean> undoList = new ArrayList<>();
    public ArrayList<UndoBean> redoList = new ArrayList<>();
    public MyGestureListener mGestureListener;
    public Bitmap mBackBitmap;
    public Canvas mBackCanvas;

    /**
     * Used for layout inflation. It only resets the mode flags and leaves the bitmaps, canvases,
     * brushes and mPaint unset; only the four-argument constructor prepares them.
     */
    public FrontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam();
    }

    /**
     * Uses the given bitmap, or else the cached one under FRONT_KEY at width x height. The guide
     * and back bitmaps take that bitmap's size, so they have to be created after it, and common()
     * must run last to bind the canvases and take the first snapshot.
     */
    public FrontView(Context context, int width, int height, Bitmap bitmap) {
        super(context);
        mPaint = createPaint();

        mMauxiliaryLinesPaint = createPaint();
        mMauxiliaryLinesPaint.setStrokeWidth(1.0f);
        mMauxiliaryLinesPaint.setColor(Color.GRAY);

        if (null != bitmap) {
            mBitmap = bitmap;
        } else {
            mBitmap = BitmapCache.getInstance().getBitmap(ConstantUtil.FRONT_KEY, width, height);
        }
        if (null != mBitmap && !mBitmap.isRecycled()) {

            mMauxiliaryBitmap = BitmapCache.getInstance().createBlankBitmap(mBitmap.getWidth(), mBitmap.getHeight());
            cleanMauxiliaryBitmap(mMauxiliaryBitmap);

            mBackBitmap = BitmapCache.getInstance().createBlankBitmap(mBitmap.getWidth(), mBitmap.getHeight());
            clearBackBitmap(mBackBitmap, Color.WHITE);
        }

        common(context, width, height);

    }

    public void cleanMauxiliaryBitmap(Bitmap mauxiliaryBitmap) {
        if (null != mauxiliaryBitmap && !mauxiliaryBitmap.isRecycled()) {
            // An alpha of 0 makes the whole layer see-through, so only lines drawn later show.
            mauxiliaryBitmap.eraseColor(0x00ffffff);
        }
    }

    public void clearBackBitmap(Bitmap backBitmap, int color) {
        if (null != backBitmap && !backBitmap.isRecycled()) {
            backBitmap.eraseColor(color);
        }
    }

    /**
     * Recycles all three bitmaps, releases both brushes and frees every snapshot.
     */
    public void clear() {
        CommonUtil.recycleBitmap(mBitmap);

        CommonUtil.recycleBitmap(mMauxiliaryBitmap);

        CommonUtil.recycleBitmap(mBackBitmap);
        mBlurPaint.release();
        mLinePaint.release();
        clearUndoList();
        clearRedoList();
    }

    public void drawBackBitmap(int color) {
        clearBackBitmap(mBackBitmap, color);
    }

    /**
     * The canvases are bound only to bitmaps that are still usable. The snapshot added at the end
     * is the base state that undo returns to.
     */
    private void common(Context context, int width, int height) {
        mContext = context;
        mBlurPaint = new BlurPaintBrush(mContext);
        mLinePaint = new LinePaintBrush(mContext);
        rootPath = BitmapCache.getInstance().getCacheDirPath(mContext);

        initParam();
        initScaleTran();
        mCanvas = new Canvas();
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mCanvas.setBitmap(mBitmap);
        }

        mMauxiliaryCanvas = new Canvas();

        if (null != mMauxiliaryBitmap && !mMauxiliaryBitmap.isRecycled()) {
            mMauxiliaryCanvas.setBitmap(mMauxiliaryBitmap);
        }

        mBackCanvas = new Canvas();

        if (null != mBackBitmap && !mBackBitmap.isRecycled()) {
            mBackCanvas.setBitmap(mBackBitmap);
        }

        undoList.add(new UndoBean(CommonUtil.copyBitmapViaFile(mContext, mBitmap, false))); //add the original bitmap into UndoList here
    }

    /**
     * When 40 entries are already stored, the oldest is removed and freed before appending. For
     * example, adding the 41st stroke drops index 0, which is the starting bitmap on the first
     * overflow, so undo can then only reach the oldest kept snapshot.
     */
    public void addDataToUndo(UndoBean bean) {
        if (undoList.size() >= 40) {
            UndoBean undoBean = undoList.remove(0);
            undoBean.free();
        }
        undoList.add(bean);
    }

    /**
     * Extends the path to the last accepted point and commits it into the bitmap.
     */
    private void drawNormalLine() {
        if (mPath != null) {
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers from bottom to top: the background color over the whole view, then, under the
        // matrix, the back bitmap, the drawing bitmap, the preview of the current stroke and the
        // guide lines.
        canvas.drawColor(backColor);
        canvas.save();
        canvas.concat(matrix);
        if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
            canvas.drawBitmap(mBackBitmap, 0, 0, null);
        }
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }

        // paint modes: 0 common, 1 blur, 2 line, 3 fill
        if (RecordPaintInstance.paintMode == 0 || RecordPaintInstance.paintMode == 3) {
            if (mPath != null) {
                // Eraser strokes get no preview because touch_move already draws them into the
                // bitmap.
                if (Color.GRAY != RecordPaintInstance.color) {
                    canvas.drawPath(mPath, mPaint);
                }
            }
        } else if (RecordPaintInstance.paintMode == 2) {
            // In line mode the straight line being dragged is shown only as a preview until
            // touch_up draws it into the bitmap.
            mLinePaint.drawPreview(canvas, mPaint);
        }

        if (mMauxiliaryBitmap != null && !mMauxiliaryBitmap.isRecycled()) {
            canvas.drawBitmap(mMauxiliaryBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public MyGestureListener getmGestureListener() {
        return mGestureListener;
    }

    private Paint createPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        return p;
    }

    /**
     * Moves the newest redo entry back onto undoList, then replaces mBitmap with what
     * copyBitmapViaFile returns for that entry and rebinds mCanvas to it. The entry stays on
     * undoList even when its bitmap is unusable and only a toast is shown.
     */
    public void redo() {
        int redoSize = redoList.size();
        if (redoSize > 0) {
            UndoBean redoObj = redoList.remove(redoSize - 1);
            undoList.add(redoObj);
            Bitmap tempbmp = redoObj.getBitmap();
            if (null != tempbmp && !tempbmp.isRecycled()) {
                CommonUtil.recycleBitmap(mBitmap);

                mBitmap = CommonUtil.copyBitmapViaFile(mContext, tempbmp, true);
                mCanvas.setBitmap(mBitmap);

                invalidate();
            } else {
                CommonUtil.showToast(mContext, R.string.redo_failed);
            }
        } else {
            CommonUtil.showToast(mContext, R.string.no_redo_str);
        }
    }

    /**
     * Gray acts as the eraser: the CLEAR mode wipes pixels to transparent. For other colors,
     * setColor resets the alpha to the color's own alpha, and a separate alpha is applied only
     * when it is between 1 and 255; for example, 0 or 300 leaves the color's alpha. Fill mode (3)
     * switches to a filled style.
     */
    public void setPaintColorWidth(int color, float width, int alpha, int paintMode) {
        // this color works as the eraser
        if (Color.GRAY == color) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setAlpha(0);
        } else {
            mPaint.setXfermode(null);
            mPaint.setColor(color);
            if (alpha > 0 && alpha < 256) {
                mPaint.setAlpha(alpha);
            }
        }
        if (paintMode == 3) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setStrokeWidth(width);
    }

    private void initParam() {
        isPickColorMode = false;
        mIsChangeColor = true;
        mIsChangeMode = true;
        mIsFilling = false;
        yTran = 0;
    }

    /**
     * Starts a new stroke at tempx/tempy, so tranPoint must run first. It also resets the shared
     * BezierCurve state.
     */
    private void initParams() {
        BezierCurve.getInstance().reset();
        mPath = new Path();
        mPath.moveTo(tempx, tempy);
        mX = tempx;
        mY = tempy;
        preX = mX;
        preY = mY;
        mStartX = tempx;
        mStartY = tempy;
        startPF.set(mStartX, mStartY);
    }

    /**
     * A touch down discards redo history because a new stroke branches from the current state. A
     * touch up commits the stroke and takes an undo snapshot. Other actions are ignored, and move
     * and up are skipped after a pinch.
     */
    private boolean drawMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isRateMode) {
                    isRateMode = false;
                }
                clearRedoList();
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRateMode) {
                    touch_move(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRateMode) {
                    touch_up(x, y);
                    addDataToUndo(new UndoBean(CommonUtil.copyBitmapViaFile(mContext, mBitmap, false)));
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * On touch down it captures the transform. On touch up it maps the tap and ignores points on
     * or outside the bitmap edge; 0 counts as outside here, unlike in getColorMode. FillTask then
     * receives every mirror point of the tap, the seed color at the tapped pixel and the current
     * brush color.
     */
    private boolean fillMode(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isRateMode) {
                    isRateMode = false;
                }
                clearRedoList();
                setTranRate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isRateMode) {
                    tranPoint(event.getX(), event.getY());

                    if (tempx <= 0 || tempx >= mBitmap.getWidth() || tempy <= 0 || tempy >= mBitmap.getHeight()) {
                        break;
                    }
                    PointF pf = new PointF(tempx, tempy);
                    ArrayList<PointF> lastPFList = new ArrayList<>();
                    PatternDrawer.getInstance().collectMirrorPoints(lastPFList, pf);
                    new FillTask(mContext, this, mBitmap, lastPFList, mBitmap.getPixel((int) tempx, (int) tempy), RecordPaintInstance.color).execute();
                }
                break;
        }
        return true;
    }

    /**
     * Points inside the bitmap (0 inclusive) report the screen position and the picked pixel color
     * to the listener. With no listener, a toast is shown on down and pick mode ends on up. A
     * release outside the bitmap dismisses the picker and ends pick mode.
     */
    private void getColorMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Touch-down captures the current tran/rate first; later events map with that capture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTranRate();
        }
        tranPoint(x, y);

        if (tempx >= 0 && tempy >= 0 && tempx < mBitmap.getWidth() && tempy < mBitmap.getHeight()) {
            int color = mBitmap.getPixel((int) tempx, (int) tempy);
            if (mGestureListener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mGestureListener.onGetColorBegin((int) x, (int) y, color);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mGestureListener.onGetColor((int) x, (int) y, color);
                        break;
                    case MotionEvent.ACTION_UP:
                        mGestureListener.onGetColorEnd((int) x, (int) y, color);
                        break;
                    default:
                        isPickColorMode = false;
                        break;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CommonUtil.showToast(mContext, R.string.not_support_pickcolor);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        isPickColorMode = false;
                        break;
                    default:
                        isPickColorMode = false;
                        break;
                }
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    CommonUtil.dismissColorPicker();
                    isPickColorMode = false;
                    break;
            }
        }
    }

    /**
     * Centers the bitmap on screen; for example, a screen 1080 wide with a 1000-wide bitmap gives
     * tranX 40. The mirror center is then the screen center in bitmap coordinates: 540 - 40 = 500.
     */
    private void initScaleTran() {
        int bmpW = 0, bmpH = 0;
        if (mBitmap != null) {
            bmpW = mBitmap.getWidth();
            bmpH = mBitmap.getHeight();
        }
        float tranX = (MirrorApplication.getScreenWidth() - bmpW) / 2;
        float tranY = (MirrorApplication.getScreenHeight() - bmpH) / 2;
        matrix.postTranslate(tranX, tranY);

        saveMid.x = tranX;
        saveMid.y = tranY;
        PatternDrawer.getInstance().setCenterX(MirrorApplication.getScreenWidth() / 2 - tranX);
        PatternDrawer.getInstance().setCenterY(MirrorApplication.getScreenHeight() / 2 - tranY);
    }

    /**
     * Uses only the first two pointers; spacing is their distance, and midPoint stores the point
     * halfway between them.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private double distance(float x0, float y0, float x1, float y1) {
        return Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every event is consumed. A gesture begun with one finger has already started a stroke in
     * drawMode before the second finger's POINTER_DOWN arrives at scaleMode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) { //one finger
            if (isPickColorMode) {
                getColorMode(event);
            } else if (mIsFilling) {
                fillMode(event);
            } else {
                drawMode(event);
            }
        } else { //two fingers
            scaleMode(event);
        }
        return true;
    }

    /**
     * Maps the bitmap origin through the matrix to get its screen position, and takes the scale
     * from mapRadius. For example, a scale of 2 with a translation of (40, 100) gives tran (40,
     * 100) and rate 2, so tranPoint maps the touch (240, 300) to (100, 100).
     */
    private void setTranRate() {
        tran = new float[]{0.0f, 0.0f};
        matrix.mapPoints(tran);
        rate = matrix.mapRadius(1.0f);
    }

    /**
     * On a move, the zoom changes only when the finger spacing differs from the previous move by
     * more than 4 pixels; scale is then newDist / oldDist, for example 220 / 200 = 1.1. Panning
     * applies along an axis only when both fingers moved the same way on it, and it shifts by the
     * change of their midpoint.
     */
    private void scaleMode(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float nx0 = event.getX(0);
                float ny0 = event.getY(0);
                float nx1 = event.getX(1);
                float ny1 = event.getY(1);
                if (Math.abs(distance(nx0, ny0, nx1, ny1) - distance(x0, y0, x1, y1)) > 4) {
                    float newDist = spacing(event);
                    if (newDist > oldDist) {
                        scale = newDist / oldDist;
                        optCount++;
                    } else {
                        scale = newDist / oldDist;
                        optCount--;
                    }
                    oldDist = newDist;
                } else {
                    scale = 1;
                }

                if ((nx0 - x0) * (nx1 - x1) > 0) {
                    tranX = (nx0 + nx1) / 2;
                    if (tranX > mid.x) {
                        tranX = tranX - mid.x;
                        xTranCount++;
                    } else {
                        tranX = tranX - mid.x;
                        xTranCount--;
                    }
                    mid.x = tranX + mid.x;
                } else {
                    tranX = 0;
                }
                if ((ny0 - y0) * (ny1 - y1) > 0) {
                    tranY = (ny0 + ny1) / 2;
                    if (tranY > mid.y) {
                        tranY = tranY - mid.y;
                        yTranCount++;
                    } else {
                        tranY = tranY - mid.y;
                        yTranCount--;
                    }
                    mid.y = tranY + mid.y;
                } else {
                    tranY = 0;
                }
                x0 = nx0;
                x1 = nx1;
                y0 = ny0;
                y1 = ny1;
                // keep the zoom between the lower and upper bounds
                if (matrix.mapRadius(1.0f) <= 0.9 && scale < 1) {

                } else if (matrix.mapRadius(1.0f) >= 9 && scale > 1) {

                } else {
                    matrix.postScale(scale, scale, mid.x, mid.y);

                }
                matrix.postTranslate(tranX, tranY);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isRateMode = true;
                x0 = event.getX(0);
                y0 = event.getY(0);
                x1 = event.getX(1);
                y1 = event.getY(1);
                oldDist = spacing(event);
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // isRateMode stays true, so the remaining finger's move and up events are ignored
                // by drawMode.
                mIsChangeColor = true;
                mIsChangeMode = true;
                // Finishes a stroke that actually moved and takes its undo snapshot. touch_up draws
                // from mX/mY; its arguments are not read.
                if (!isNotMove) {
                    touch_up(event.getX(0), event.getY(0));
                    addDataToUndo(new UndoBean(CommonUtil.copyBitmapViaFile(mContext, mBitmap, false)));
                    invalidate();
                }
                isRateMode = true;
                break;
        }
    }

    /**
     * setTranRate must run before tranPoint so the start point uses the current zoom. The brush
     * width is the recorded size times zW, truncated to int for the brushes. The line brush is
     * prepared in every mode except blur.
     */
    protected void touch_start(float x, float y) {
        isNotMove = true;
        setTranRate();
        setPaintColorWidth(RecordPaintInstance.color, RecordPaintInstance.size * zW, RecordPaintInstance.alpha, RecordPaintInstance.paintMode);
        tranPoint(x, y);
        if (RecordPaintInstance.paintMode == 1) {
            mBlurPaint.setBrush((int) mPaint.getStrokeWidth(), RecordPaintInstance.color);

        } else {
            mLinePaint.setBrush((int) mPaint.getStrokeWidth(), RecordPaintInstance.color);
        }
        initParams();
    }

    /**
     * Line mode only moves the end point of the preview. Blur mode draws a segment through the
     * previous, last and new points. Other modes add a quadratic curve whose control point is the
     * last point and whose end is the midpoint to the new point; for example, mX 10 and tempx 20
     * give end x 15.
     */
    protected void touch_move(float x, float y) {
        tranPoint(x, y);
        float dx = Math.abs(tempx - mX);
        float dy = Math.abs(tempy - mY);
        if (RecordPaintInstance.paintMode == 2) {
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                isNotMove = false;
                mX = tempx;
                mY = tempy;
                mLinePaint.updateLine(startPF, new PointF(mX, mY), (int) mPaint.getStrokeWidth());
                invalidate();
            }
        } else if (RecordPaintInstance.paintMode == 1) {
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                isNotMove = false;
                mBlurPaint.drawSegment(mCanvas, mPaint, new PointF(preX, preY), new PointF(mX, mY), new PointF(tempx, tempy));
                preX = mX;
                preY = mY;
                mX = tempx;
                mY = tempy;
            }
            invalidate();
        } else {
            if (mPath != null) {
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    isNotMove = false;
                    mPath.quadTo(mX, mY, (tempx + mX) / 2, (tempy + mY) / 2);
                    mX = tempx;
                    mY = tempy;
                }
                if (mPath != null) {
                    // The eraser path is drawn into the bitmap on every move, so the erased area
                    // shows at once; other colors stay as a preview until touch_up.
                    if (Color.GRAY == RecordPaintInstance.color) { //eraser color
                        mCanvas.drawPath(mPath, mPaint);
                    }
                }
                invalidate();
            }
        }
    }

    private void tranPoint(float x, float y) {
        if (rate != 0) {
            tempx = (x - tran[0]) / rate;
            tempy = (y - tran[1] + yTran) / rate;
        } else {
            tempx = x - tran[0];
            tempy = y - tran[1] + yTran;
        }
    }

    /**
     * A blur stroke that never moved gets a single dot. A line stroke is drawn from startPF to the
     * last point. Other modes commit the path, plus a single point when there was no movement.
     * Clearing mPath ends the preview.
     */
    protected void touch_up(float x, float y) {
        if (RecordPaintInstance.paintMode == 1) {
            if (isNotMove) {
                mBlurPaint.drawDot(mCanvas, mPaint, mX, mY);
            }

        } else if (RecordPaintInstance.paintMode == 2) {
            mLinePaint.drawLine(mCanvas, mPaint, startPF, new PointF(mX, mY));
            invalidate();
        } else {
            drawNormalLine();
            if (isNotMove) {
                mCanvas.drawPoint(mX, mY, mPaint);
            }
        }

        mPath = null;

    }

    public void setmBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setmGestureListener(MyGestureListener l) {
        this.mGestureListener = l;
    }

    public void setShiftXY(float x, float y) {
        shiftX = x;
        shiftY = y;
    }

    /**
     * initParams overwrites these values at the next stroke start.
     */
    public void setStartXY(int x, int y) {
        mStartX = x;
        mStartY = y;
    }

    public void setZoomWH(float w, float h) {
        zW = w;
        zH = h;
    }

    // draws or clears the auxiliary guide lines
    public void showMauxiliary(boolean showMauxiliaryLines) {
        if (null != mMauxiliaryBitmap && !mMauxiliaryBitmap.isRecycled()) {
            if (showMauxiliaryLines) {
                // PatternDrawer draws the guide lines onto the guide canvas.
                PatternDrawer.getInstance().draw(mMauxiliaryCanvas, mMauxiliaryBitmap, mMauxiliaryLinesPaint);
            } else {
                cleanMauxiliaryBitmap(mMauxiliaryBitmap);
            }
        }
    }

    /**
     * The first entry is never removed. For example, with [start, s1, s2], s2 moves to redo and
     * mBitmap is restored from s1.
     */
    public void undo() {
        int undoSize = undoList.size();
        if (undoSize > 1) {
            UndoBean undoBean = undoList.remove(undoSize - 1);
            redoList.add(undoBean);
            Bitmap tempbmp = undoList.get(undoList.size() - 1).getBitmap();
            if (null != tempbmp && !tempbmp.isRecycled()) {
                CommonUtil.recycleBitmap(mBitmap);

                mBitmap = CommonUtil.copyBitmapViaFile(mContext, tempbmp, true);
                mCanvas.setBitmap(mBitmap);

                invalidate();
            } else {
                CommonUtil.showToast(mContext, R.string.undo_failed);
            }
        } else {
            CommonUtil.showToast(mContext, R.string.no_undo_str);
        }
    }

    /**
     * Frees each snapshot before emptying the list.
     */
    public void clearUndoList() {
        if (undoList != null) {
            for (UndoBean bean : undoList) {
                bean.free();
            }
            undoList.clear();
        }
    }

    public void clearRedoList() {
        if (redoList != null) {
            for (UndoBean bean : redoList) {
                bean.free();
            }
            redoList.clear();
        }
    }

    /**
     * getColorMode calls the three color callbacks with the screen coordinates and the picked
     * color.
     */
    public interface MyGestureListener {
        void sendDrawMessage();

        void onOperateView(int operateType);

        void onGetColorBegin(int x, int y, int color);

        void onGetColor(int x, int y, int color);

        void onGetColorEnd(int x, int y, int color);
    }
}
