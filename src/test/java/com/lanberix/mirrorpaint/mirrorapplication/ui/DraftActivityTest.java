/*
 * Robolectric tests of draft saving and the drafts screen, each started with an empty draft table,
 * an empty draft folder and the first-load flag off. They draw strokes by dispatching touch
 * events, write solid-colour PNG drafts with matching DraftBeans, and compare bitmaps on a
 * three-pixel grid. The cases cover saving twice under one name through a back-press prompt,
 * importing folder files and listing them newest first, opening a draft in its stored style, and
 * delete mode removing both row and file.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.bean.DraftBean;
import com.lanberix.mirrorpaint.mirrorapplication.db.DBAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapCache;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    private Context ctx;
    private String draftDir;

    @Before
    public void reset() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // DBAdapter keeps the context of an earlier test: start it afresh on this one, empty
        Field f = DBAdapter.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Setting a static field takes null as the target, so the next getInstance builds a fresh
        // adapter on ctx.
        f.set(null, null);
        DBAdapter.getInstance(ctx).deleteDB(ctx);
        // The same folder the app's drafts use, so files written here are the ones the screens
        // read and import.
        draftDir = BitmapCache.getInstance().getCacheDirPath(ctx) + "/mirror/draft/";
        CommonUtil.deleteRecursively(new File(draftDir));
        // Each test starts with the first-load flag off. The import test turns it on itself to
        // exercise the first-load import.
        MirrorApplication.preferences.edit().putBoolean("first_load_key", false).commit();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void stroke(View v, float y) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The stroke runs from x 40 to 200 in steps of 10 along y,
        // so it crosses x 120, which the pixel check uses.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 50; x <= 200; x += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // Compares every third pixel each way, e.g. 20 by 27 = 540 points on a 60 by 80 bitmap.
        for (int y = 0; y < expected.getHeight(); y += 3) {
            for (int x = 0; x < expected.getWidth(); x += 3) {
                assertEquals("pixel " + x + "," + y, expected.getPixel(x, y), actual.getPixel(x, y));
            }
        }
    }

    /**
     * Writes a solid 60 by 80 PNG into the draft folder and returns a matching bean without
     * inserting it, so each test decides whether the table holds the row.
     */
    private DraftBean draft(String name, long time, int style, int color) {
        Bitmap bmp = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        CommonUtil.saveBitmap(bmp, draftDir, name, Bitmap.CompressFormat.PNG, 100, true);
        DraftBean bean = new DraftBean();
        bean.setDraftName(name);
        bean.setDraftPath(draftDir + name);
        bean.setDraftCreateTime(time);
        bean.setDraftStyle(style);
        // Sets the file's modified time to the bean's time. The import cases depend on these times
        // for the newest-first order.
        new File(draftDir + name).setLastModified(time);
        return bean;
    }

    private static View mark(GridView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.draft_item_delete);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DraftBean) adapter.getItem(i)).getDraftName());
        }
        return names;
    }

    @Test
    public void saveTwiceUnderOneNameKeepsOneRowWithLaterTimeAndBackPromptSaves() {
        // The draw screen takes its style from PatternDrawer.mode, and the saved row must record
        // it as 2.
        PatternDrawer.mode = 2;
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        stroke(activity.paintView, 100);
        activity.findViewById(R.id.note_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.more_save).performClick();
        List<DraftBean> rows = DBAdapter.getInstance(ctx).queryDraft();
        assertEquals(1, rows.size());
        DraftBean first = rows.get(0);
        assertEquals(draftDir + first.getDraftName(), first.getDraftPath());
        assertEquals(2, first.getDraftStyle());

        // Advances virtual time by two seconds before the second save, whose row must then show a
        // later create time.
        idle(2000);
        stroke(activity.paintView, 150);
        // The second stroke must be in the undo list before back is pressed. The prompt's confirm
        // button then saves and finishes the screen.
        assertTrue(activity.paintView.undoList.size() > 1);
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        rows = DBAdapter.getInstance(ctx).queryDraft();
        // Saving again under the same name updates the one row rather than adding a second.
        assertEquals(1, rows.size());
        assertEquals(first.getDraftName(), rows.get(0).getDraftName());
        assertTrue(rows.get(0).getDraftCreateTime() > first.getDraftCreateTime());
        // the PNG holds the canvas over white, both strokes in it
        Bitmap expected = activity.paintView.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // eraseColor wipes the copy, so only drawing mBitmap onto it brings the strokes back, over
        // an opaque white ground.
        expected.eraseColor(Color.WHITE);
        new android.graphics.Canvas(expected).drawBitmap(activity.paintView.mBitmap, 0, 0, null);
        Bitmap saved = BitmapFactory.decodeFile(draftDir + first.getDraftName());
        assertSamePixels(expected, saved);
        // Points on both stroke lines, at x 120 with y 100 and y 150, must be coloured, so the
        // second save held both strokes.
        assertTrue(saved.getPixel(120, 100) != Color.WHITE && saved.getPixel(120, 150) != Color.WHITE);
    }

    @Test
    public void draftsScreenImportsListsNewestFirstAndOpensADraftInItsStyle() throws Exception {
        // empty table: the folder's files are imported
        draft("b", 1000000L, 0, Color.RED);
        draft("c", 2000000L, 0, Color.GREEN);
        DraftActivity screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // The latest dialog is the screen's progress dialog, shown while drafts load and gone
        // after half a second of looper time.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle(500);
        assertFalse(progress.isShowing());
        GridView grid = screen.findViewById(R.id.draft_gridview);
        // Both files were imported and listed newest first: c at 2000000 before b at 1000000.
        assertEquals(List.of("c", "b"), names(grid.getAdapter()));

        // first load with rows in the table: the folder's new files are imported too, and the flag is cleared
        DBAdapter.getInstance(ctx).insertOrUpdataDraft(draft("a", 3000000L, 4, Color.BLUE));
        draft("d", 4000000L, 0, Color.YELLOW);
        MirrorApplication.preferences.edit().putBoolean("first_load_key", true).commit();
        screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // cancelling the progress dialog sends 1000, on which the screen lets go of it
        progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        // Zero virtual time runs only the messages already due, here the one posted by the cancel.
        idle(0);
        assertFalse(progress.isShowing());
        Field held = CommonUtil.class.getDeclaredField("progressDialog");
        held.setAccessible(true);
        // Read through reflection with a null target because the field is static. Null means the
        // screen let go of the dialog.
        assertNull(held.get(null));
        idle(500);
        grid = screen.findViewById(R.id.draft_gridview);
        List<String> listed = names(grid.getAdapter());
        // each draft once: names the table holds get no second row
        assertEquals(List.of("d", "a", "c", "b"), listed);
        assertFalse(MirrorApplication.preferences.getBoolean("first_load_key", true));

        // opening "a" starts the draw screen in style 4 with a's picture on the canvas
        PatternDrawer.mode = 0;
        int pos = listed.indexOf("a");
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        // Opening a draft sets the global mode to its stored style, 4, before the draw screen
        // starts.
        assertEquals(4, PatternDrawer.mode);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), started.getComponent().getClassName());
        // Builds the draw screen from the intent the drafts screen started, so the draft it passes
        // ends up on the canvas.
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, started).setup().get();
        // assertSamePixels also requires equal sizes, so the canvas must take the draft's own 60
        // by 80 size.
        assertSamePixels(BitmapFactory.decodeFile(draftDir + "a"), draw.paintView.mBitmap);
    }

    @Test
    public void deleteModeRemovesRowAndFileAndCancelEndsIt() {
        // x is the older draft with style 1, y the newer with style 3. Both are in the table and
        // in the folder.
        DBAdapter.getInstance(ctx).insertOrUpdataDraft(draft("x", 1000000L, 1, Color.RED));
        DBAdapter.getInstance(ctx).insertOrUpdataDraft(draft("y", 2000000L, 3, Color.GREEN));
        DraftActivity screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        idle(500);
        GridView grid = screen.findViewById(R.id.draft_gridview);
        View cancel = screen.findViewById(R.id.draft_cancel_btn);
        ImageView deleteIcon = screen.findViewById(R.id.top_share);
        // On this screen the top bar's share slot shows the delete icon, checked by the resource
        // it was created from.
        assertEquals(R.drawable.icon_draft_delete, shadowOf(deleteIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, mark(grid, 0).getVisibility());

        deleteIcon.performClick();
        // Lets posted view updates run before visibilities are checked.
        idle(0);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.VISIBLE, mark(grid, 0).getVisibility());
        assertEquals(View.VISIBLE, mark(grid, 1).getVisibility());
        // Item 0 is y, the newer draft, so tapping its mark deletes y's row and file and leaves x.
        mark(grid, 0).performClick();
        idle(0);
        assertEquals(1, grid.getChildCount());
        assertEquals(List.of("x"), names(grid.getAdapter()));
        List<DraftBean> rows = DBAdapter.getInstance(ctx).queryDraft();
        assertEquals(1, rows.size());
        assertEquals("x", rows.get(0).getDraftName());
        assertFalse(new File(draftDir + "y").exists());
        assertTrue(new File(draftDir + "x").exists());

        // Cancel leaves delete mode, hiding the button and the mark on the remaining item.
        cancel.performClick();
        idle(0);
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, mark(grid, 0).getVisibility());
    }
}
