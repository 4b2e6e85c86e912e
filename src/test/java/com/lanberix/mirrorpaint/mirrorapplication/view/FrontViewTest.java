/*
 * Drives FrontView through synthetic touch events and checks the pixels of its backing bitmap
 * mBitmap, its undo list and the toasts it shows. newView resets the static brush and pattern
 * state before each view is built, because PatternDrawer and RecordPaintInstance are shared by
 * every view and test, so one case would otherwise leak into the next. stroke, pinch and
 * twoFingers build single- and two-pointer MotionEvents. inkNear and assertInkAtCopiesOnly read
 * the bitmap and compare it with the mirror copies that PatternDrawer.collectMirrorPoints gives.
 * Fills run on a paused background executor and are only finished once the test runs it and idles
 * the main looper.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.ui.DrawActivity;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrontViewTest {

    /**
     * style becomes PatternDrawer.mode and paintMode becomes RecordPaintInstance.paintMode; the
     * tests label mode 1 "stroke" and mode 2 "line". The brush is reset to opaque black of size 3,
     * so a test starts from the same brush whatever earlier tests changed.
     */
    private static FrontView newView(int style, int paintMode) {
        PatternDrawer.mode = style;
        PatternDrawer.getInstance().resetDefaults();
        RecordPaintInstance.color = 0xff000000;
        RecordPaintInstance.size = 3;
        RecordPaintInstance.alpha = 255;
        RecordPaintInstance.paintMode = paintMode;
        // View and bitmap share the screen size, so before any zoom a touch at (x, y) lands on
        // bitmap pixel (x, y), which every pixel check below relies on.
        int w = MirrorApplication.getScreenWidth(), h = MirrorApplication.getScreenHeight();
        return new FrontView(RuntimeEnvironment.getApplication(), w, h,
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    private static void touch(View v, int action, float x, float y) {
        // Single-pointer event with down time, event time and meta state all 0. It comes from a
        // pool, so it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down at the first point, a move to each further one, up at the last. */
    private static void stroke(View v, float... xy) {
        // Needs at least one point; a single pair gives a down and an up at the same place, which
        // the tests use as a tap.
        touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /**
     * from and to each hold x0, y0, x1, y1. The first finger goes down alone, the second joins at
     * pointer index 1, both move to to, then the second lifts before the first.
     */
    private static void pinch(View v, float[] from, float[] to) {
        touch(v, MotionEvent.ACTION_DOWN, from[0], from[1]);
        twoFingers(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        twoFingers(v, MotionEvent.ACTION_MOVE, to);
        twoFingers(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(v, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private static void twoFingers(View v, int action, float[] xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Two pointers with ids 0 and 1; the trailing arguments set meta and button state 0, x and
        // y precision 1, and device, edge flags, source and flags 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Scans the (2r+1)-square around the truncated point, skipping pixels outside the bitmap, and
     * reports whether any is not fully transparent; r = 2 checks up to 25 pixels.
     */
    private static boolean inkNear(Bitmap b, float x, float y, int r) {
        for (int i = (int) x - r; i <= (int) x + r; i++) {
            for (int j = (int) y - r; j <= (int) y + r; j++) {
                if (i >= 0 && j >= 0 && i < b.getWidth() && j < b.getHeight() && Color.alpha(b.getPixel(i, j)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ArrayList<PointF> copies(float x, float y) {
        ArrayList<PointF> list = new ArrayList<>();
        PatternDrawer.getInstance().collectMirrorPoints(list, new PointF(x, y));
        return list;
    }

    /**
     * Ink lies near each copy of (ex, ey) that is inside the bitmap, and nowhere farther than the
     * brush from the copies of the touched path.
     */
    private static void assertInkAtCopiesOnly(String what, Bitmap b, float[] path, float ex, float ey) {
        // Copies within 4 px of an edge are skipped, since the brush around them may be clipped by
        // the border.
        for (PointF p : copies(ex, ey)) {
            if (p.x > 4 && p.y > 4 && p.x < b.getWidth() - 4 && p.y < b.getHeight() - 4) {
                assertTrue(what + " ink at copy " + p, inkNear(b, p.x, p.y, 2));
            }
        }
        // Builds a mask of pixels where ink may lie: every mirror copy of every sampled path
        // point, widened by 6 px each way.
        boolean[] allowed = new boolean[b.getWidth() * b.getHeight()];
        // Each k starts a segment from point k/2 to the next. For a one-point path, Math.max gives
        // k = 0 only and Math.min clamps the end to that same point, so {60, 100} yields the
        // degenerate segment (60, 100) to (60, 100).
        for (int k = 0; k <= Math.max(0, path.length - 4); k += 2) {
            float x0 = path[k], y0 = path[k + 1];
            float x1 = path[Math.min(k + 2, path.length - 2)], y1 = path[Math.min(k + 3, path.length - 1)];
            // About 50 samples per segment, steps of 0.02, so copies of the segment's inner points
            // are covered, not only its ends.
            for (float t = 0; t <= 1; t += 0.02f) {
                for (PointF p : copies(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t)) {
                    for (int i = (int) p.x - 6; i <= p.x + 6; i++) {
                        for (int j = (int) p.y - 6; j <= p.y + 6; j++) {
                            if (i >= 0 && j >= 0 && i < b.getWidth() && j < b.getHeight()) {
                                allowed[j * b.getWidth() + i] = true;
                            }
                        }
                    }
                }
            }
        }
        // Any inked pixel outside the mask fails, which catches ink at a wrong copy, not just
        // missing ink.
        for (int j = 0; j < b.getHeight(); j++) {
            for (int i = 0; i < b.getWidth(); i++) {
                if (Color.alpha(b.getPixel(i, j)) > 0) {
                    assertTrue(what + " stray ink at " + i + "," + j, allowed[j * b.getWidth() + i]);
                }
            }
        }
    }

    @Test
    public void strokeLineAndTapLandAtEveryMirrorCopyInEachStyle() {
        // A short horizontal freehand run, a 30 px line whose midpoint is (115, 330), and a single
        // tap; each case expects ink near a point on its path.
        float[] curve = {200, 150, 208, 150, 216, 150, 224, 150};
        float[] line = {100, 330, 130, 330};
        float[] tap = {60, 100};
        // Styles 0 to 10 inclusive, each case on a fresh view so no ink from an earlier case is in
        // the bitmap.
        for (int style = 0; style <= 10; style++) {
            FrontView v = newView(style, 1);
            stroke(v, curve);
            assertInkAtCopiesOnly("style " + style + " stroke", v.mBitmap, curve, 208, 150);
            v = newView(style, 2);
            stroke(v, line);
            assertInkAtCopiesOnly("style " + style + " line", v.mBitmap, line, 115, 330);
            v = newView(style, 1);
            stroke(v, tap);
            assertInkAtCopiesOnly("style " + style + " tap", v.mBitmap, tap, 60, 100);
            v = newView(style, 2);
            stroke(v, tap);
            assertInkAtCopiesOnly("style " + style + " line tap", v.mBitmap, tap, 60, 100);
        }
        // by geometry: style 1 mirrors across the vertical middle, style 2 turns about the centre in 40° steps
        FrontView v = newView(1, 1);
        stroke(v, tap);
        // 60 and 260 average to 160, the vertical middle of the test screen, so each is the
        // other's mirror.
        assertTrue(inkNear(v.mBitmap, 60, 100, 1) && inkNear(v.mBitmap, 260, 100, 1));
        v = newView(2, 1);
        // The tap is 60 px right of the centre (160, 235), so its copies lie on a circle of radius
        // 60 about it.
        stroke(v, 220, 235);
        // Checking every 20° separates the steps: ink must appear at the 9 multiples of 40° and
        // nowhere at the odd multiples of 20°.
        for (int deg = 0; deg < 360; deg += 20) {
            double a = Math.toRadians(deg);
            boolean ink = inkNear(v.mBitmap, (float) (160 + 60 * Math.cos(a)), (float) (235 + 60 * Math.sin(a)), 1);
            assertEquals("style 2 at " + deg + "°", deg % 40 == 0, ink);
        }
    }

    @Test
    public void undoAndRedoStepThroughStrokesWithToastsAtTheEnds() {
        FrontView v = newView(0, 1);
        // The empty picture, for comparison after undoing everything.
        Bitmap blank = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // With no history, undo and redo only toast.
        v.undo();
        assertEquals(v.getContext().getString(R.string.no_undo_str), ShadowToast.getTextOfLatestToast());
        v.redo();
        assertEquals(v.getContext().getString(R.string.no_redo_str), ShadowToast.getTextOfLatestToast());
        stroke(v, 50, 50, 60, 50, 70, 50, 80, 50);
        Bitmap one = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The view picks up the static mode on the next stroke, so the second stroke is a straight
        // line at y = 200.
        RecordPaintInstance.paintMode = 2;
        stroke(v, 50, 200, 150, 200);
        Bitmap two = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(one.sameAs(two));

        v.undo();
        assertTrue(v.mBitmap.sameAs(one));
        v.undo();
        assertTrue(v.mBitmap.sameAs(blank));
        // The latest toast text already equals no_undo_str from before, so the count proves a new
        // toast was shown.
        int toasts = ShadowToast.shownToastCount();
        v.undo();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(v.getContext().getString(R.string.no_undo_str), ShadowToast.getTextOfLatestToast());
        v.redo();
        assertTrue(v.mBitmap.sameAs(one));
        v.redo();
        assertTrue(v.mBitmap.sameAs(two));
        v.redo();
        assertEquals(v.getContext().getString(R.string.no_redo_str), ShadowToast.getTextOfLatestToast());

        // a stroke after an undo draws on the shown picture and drops the redo history
        v.undo();
        // After one undo the picture is back to the first stroke, so a new stroke must keep that
        // stroke (65, 50) and not bring back the undone line at y = 200.
        stroke(v, 50, 300, 150, 300);
        assertTrue(inkNear(v.mBitmap, 100, 300, 1) && inkNear(v.mBitmap, 65, 50, 1));
        assertFalse(inkNear(v.mBitmap, 100, 200, 2));
        toasts = ShadowToast.shownToastCount();
        v.redo();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(v.getContext().getString(R.string.no_redo_str), ShadowToast.getTextOfLatestToast());

        // a stroke that a second finger's lift finishes is undone and redone on its own
        Bitmap shown = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        float[] fingers = {100, 400, 200, 400};
        // The first finger draws from (50, 400) to (100, 400), a second finger lands and lifts,
        // then the first lifts; (75, 400) is on the drawn part.
        touch(v, MotionEvent.ACTION_DOWN, 50, 400);
        touch(v, MotionEvent.ACTION_MOVE, 100, 400);
        twoFingers(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers);
        twoFingers(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers);
        touch(v, MotionEvent.ACTION_UP, 100, 400);
        assertTrue(inkNear(v.mBitmap, 75, 400, 1));
        v.undo();
        // Undo restores the exact earlier picture, so the two-finger gesture made one history
        // entry.
        assertTrue(v.mBitmap.sameAs(shown));
        v.redo();
        assertTrue(inkNear(v.mBitmap, 75, 400, 1));
    }

    @Test
    public void fillFloodsTheTappedRegionAndItsMirrorCopyOnly() {
        // Fills run as AsyncTasks; the paused executor holds them until runAll, and idling the
        // main looper then delivers their result to the view.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        FrontView v = newView(1, 1);
        Paint ring = new Paint();
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(0xff0000ff);
        // Blue rings of radius 30 at (80, 200) and its style-1 mirror (240, 200), and a third on
        // the axis at (160, 400) that mirrors no tapped region. Drawing straight on mCanvas adds
        // nothing to undoList, hence the count taken below.
        v.mCanvas.drawCircle(80, 200, 30, ring);
        v.mCanvas.drawCircle(240, 200, 30, ring);
        v.mCanvas.drawCircle(160, 400, 30, ring);
        Bitmap before = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        int snapshots = v.undoList.size();

        RecordPaintInstance.color = 0xffff0000;
        // The static flag turns the next tap into a fill.
        FrontView.mIsFilling = true;
        stroke(v, 80, 200);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xffff0000, v.mBitmap.getPixel(80, 200));
        // (240, 215) is 15 px from the mirror ring's centre, so it is inside that ring.
        assertEquals(0xffff0000, v.mBitmap.getPixel(240, 215));
        assertEquals(0, v.mBitmap.getPixel(160, 400));
        assertEquals(0, v.mBitmap.getPixel(160, 100));
        // (80, 170) is on the top of the tapped ring: the fill stops at the border and leaves it
        // unchanged.
        assertEquals(before.getPixel(80, 170), v.mBitmap.getPixel(80, 170));
        // The fill adds exactly one undo entry, and it holds the filled picture.
        assertEquals(snapshots + 1, v.undoList.size());
        assertTrue(v.undoList.get(snapshots).getBitmap().sameAs(v.mBitmap));

        // tapping a region that already has the fill colour changes nothing
        stroke(v, 240, 200);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(snapshots + 1, v.undoList.size());
    }

    @Test
    public void pickingAColourOnTheDrawScreenSetsTheBrushColour() {
        // Set before the activity builds its FrontView.
        PatternDrawer.mode = 0;
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        // The drawing view is the first child of the page root.
        FrontView v = (FrontView) ((ViewGroup) activity.findViewById(R.id.draw_page_root)).getChildAt(0);
        Paint p = new Paint();
        p.setColor(0xff3366cc);
        v.mCanvas.drawRect(0, 0, 100, 100, p);
        // Reset so the picked colour is seen as a change.
        RecordPaintInstance.color = 0xff000000;

        activity.findViewById(R.id.pickcolor_color).performClick();
        assertTrue(FrontView.isPickColorMode);
        // The touch-down already opens a preview popup whose background holds the colour under the
        // finger.
        touch(v, MotionEvent.ACTION_DOWN, 50, 50);
        PopupWindow preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        assertEquals(0xff3366cc, ((android.graphics.drawable.ColorDrawable) preview.getContentView().getBackground()).getColor());
        // Lifting the finger closes the preview, sets the brush colour, leaves pick mode and tints
        // the button with SRC_ATOP.
        touch(v, MotionEvent.ACTION_UP, 50, 50);
        assertFalse(preview.isShowing());
        assertEquals(0xff3366cc, RecordPaintInstance.color);
        assertFalse(FrontView.isPickColorMode);
        ImageView button = activity.findViewById(R.id.pickcolor_color);
        assertEquals(new PorterDuffColorFilter(0xff3366cc, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());

        // Pick mode ends after each pick, so the button must be tapped again; (200, 300) lies
        // outside the painted square.
        activity.findViewById(R.id.pickcolor_color).performClick();
        touch(v, MotionEvent.ACTION_DOWN, 200, 300);
        touch(v, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(0xff888888, RecordPaintInstance.color);
        assertEquals(new PorterDuffColorFilter(0xff888888, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());

        // after a zoom (2 about (100, 100)) the touch-down already reads the pixel under the finger
        p.setColor(0xffcc3300);
        v.mCanvas.drawRect(150, 150, 200, 200, p);
        // Fingers 40 px apart about (100, 100) spread to 80 px. Screen (250, 250) then shows
        // bitmap ((250 + 100) / 2, (250 + 100) / 2) = (175, 175), inside the square 150 to 200.
        pinch(v, new float[]{80, 100, 120, 100}, new float[]{60, 100, 140, 100});
        activity.findViewById(R.id.pickcolor_color).performClick();
        touch(v, MotionEvent.ACTION_DOWN, 250, 250);
        preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals(0xffcc3300, ((android.graphics.drawable.ColorDrawable) preview.getContentView().getBackground()).getColor());
        touch(v, MotionEvent.ACTION_UP, 250, 250);
        assertEquals(0xffcc3300, RecordPaintInstance.color);
    }

    @Test
    public void pinchZoomsTheViewAndALaterStrokeLandsUnderTheFinger() {
        FrontView v = newView(0, 1);
        int w = v.mBitmap.getWidth(), h = v.mBitmap.getHeight();
        // A dot at bitmap (120, 200), drawn before any zoom.
        stroke(v, 120, 200);
        Bitmap before = v.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // fingers 40 px apart about the centre (160, 235) spread to 80 px: zoom 2 about that point
        pinch(v, new float[]{140, 235, 180, 235}, new float[]{120, 235, 200, 235});
        assertTrue("the pinch draws nothing", v.mBitmap.sameAs(before));

        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Renders the view with its zoom, as the screen would show it.
        v.draw(new Canvas(screen));
        // bitmap (120, 200) now shows at 2 * (120, 200) - (160, 235)
        assertTrue(Color.red(screen.getPixel(80, 165)) < 100);
        // The dot's old screen place no longer shows it.
        assertTrue(Color.red(screen.getPixel(120, 200)) > 200);

        // A tap at screen (240, 300) maps to bitmap ((240 + 160) / 2, (300 + 235) / 2) = (200,
        // 267.5), checked at (200, 267).
        stroke(v, 240, 300);
        // screen (240, 300) is bitmap ((240, 300) + (160, 235)) / 2
        assertTrue(inkNear(v.mBitmap, 200, 267, 1));
        // Nothing lands at the raw screen coordinates.
        assertFalse(inkNear(v.mBitmap, 240, 300, 4));
        v.draw(new Canvas(screen));
        assertTrue(Color.red(screen.getPixel(240, 300)) < 100);
    }
}
