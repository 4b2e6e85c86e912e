/*
 * Drives DrawActivity under Robolectric through its views, popups and dialogs, and checks the
 * effect on the static brush fields in RecordPaintInstance, the FrontView flags,
 * PatternDrawer.mode and the paint view's bitmaps. setUp resets those statics before building each
 * activity, because static values outlive a single test in the same JVM. Small helpers do the
 * repeated steps: popup finds a view in the latest shown PopupWindow, clickRow fires an adapter
 * item click, more opens the overflow popup and clicks one entry, and confirmPrompt accepts the
 * latest dialog. inked counts drawn pixels, and MediaScanner is registered only for the camera
 * step.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.lanberix.mirrorpaint.mirrorapplication.view.FrontView;
import com.lanberix.mirrorpaint.mirrorapplication.view.ListDialog;
import com.lanberix.mirrorpaint.mirrorapplication.view.SharePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    private DrawActivity activity;

    @Before
    public void setUp() {
        // Each static is reset because a value set by an earlier test would otherwise carry over.
        // Size 3 is why the size icon starts as icon_size2, and mode 2 is why guide lines are
        // drawn at start.
        PatternDrawer.mode = 2;
        RecordPaintInstance.color = 0xff000000;
        RecordPaintInstance.size = 3;
        RecordPaintInstance.alpha = 255;
        RecordPaintInstance.paintMode = 1;
        // setup() runs create, start, resume and visible, so every view and adapter used below
        // already exists when a test begins.
        activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
    }

    /**
     * Checks that the latest popup is showing before the lookup, so a click that opened nothing
     * fails here rather than later.
     */
    private static View popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Makes the row view with getView and no convertView, so the list needs no layout pass.
        // The adapter's item id is passed along, as a real tap would pass it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    private static void more(Activity activity, int id) {
        activity.findViewById(R.id.note_more).performClick();
        popup(id).performClick();
    }

    private static void confirmPrompt() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    private static int cellIcon(AdapterView<?> grid, int position) {
        // The cast assumes the grid's cells are ImageViews. Robolectric records the resource id a
        // drawable was loaded from, which is what gets returned.
        ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
        return shadowOf(cell.getDrawable()).getCreatedFromResId();
    }

    /** Pixels that are not fully transparent. */
    private static int inked(Bitmap bmp) {
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int. The unsigned shift keeps it in 0..255, so
                // 0x80102001 gives 0x80 and counts, and only alpha 0 is skipped.
                if (bmp.getPixel(x, y) >>> 24 != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    private static File png(File file, int color) throws Exception {
        // The target directory may not exist yet, as with the path named by the camera intent.
        file.getParentFile().mkdirs();
        // Writes a 40x60 image of one opaque colour, so any pixel read from the scaled background
        // should equal that colour.
        Bitmap bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Stands in for the system's media scanner, which Android asks to turn the camera intent's
     * file Uri into a media Uri (target below 30); here the file Uri stays as it is.
     */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the method name and returns the given path as a file Uri under EXTRA_STREAM. The
         * remaining overrides return null or 0.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void paletteAndOwnColoursSetBrushAndKeepEightNewestOwnColours() {
        AdapterView<?> used = activity.findViewById(R.id.usedGrid1);
        AdapterView<?> base = activity.findViewById(R.id.gridcolor1);
        // The grid has 36 cells, and the last one opens the colour picker instead of holding a
        // colour.
        int last = used.getAdapter().getCount() - 1;
        assertEquals(36, last + 1);
        // the picker and picture cells show their icons
        assertEquals(R.drawable.icon_color_picker, cellIcon(used, last));
        assertEquals(R.drawable.icon_color_picker, cellIcon(base, 7));
        assertEquals(R.drawable.icon_color_picture, cellIcon(base, 8));
        View bar = activity.findViewById(R.id.note_color_bar);
        // This button shows the colour bar. Choosing a palette cell then sets the brush colour,
        // hides the bar and leaves pick-colour mode off.
        activity.findViewById(R.id.pickcolor_color).performClick();
        assertTrue(bar.isShown());
        clickRow(used, 3);
        assertEquals(0xffa84200, RecordPaintInstance.color);
        assertFalse(bar.isShown());
        assertFalse(FrontView.isPickColorMode);

        // Nine colours are confirmed through the picker, one more than the eight own-colour cells
        // can hold, so the oldest one must drop out.
        for (int i = 1; i <= 9; i++) {
            clickRow(used, last);
            Dialog picker = ShadowDialog.getLatestDialog();
            // Round one uses only the sliders: alpha 0x80, red 0x10, green 0x20 and blue 0x01
            // should combine to 0x80102001.
            if (i == 1) {
                // the sliders set the colour too
                ((SeekBar) picker.findViewById(R.id.color_alpha)).setProgress(0x80);
                ((SeekBar) picker.findViewById(R.id.color_red)).setProgress(0x10);
                ((SeekBar) picker.findViewById(R.id.color_green)).setProgress(0x20);
                ((SeekBar) picker.findViewById(R.id.color_blue)).setProgress(0x01);
            } else {
                if (i == 2) { // the picker starts at the brush colour, alpha too
                    assertEquals(0x80, ((SeekBar) picker.findViewById(R.id.color_alpha)).getProgress());
                    assertEquals("80102001", ((EditText) picker.findViewById(R.id.color_hex)).getText().toString());
                }
                ((EditText) picker.findViewById(R.id.color_hex)).setText(String.format("ff1020%02x", i));
            }
            picker.findViewById(R.id.color_confirm).performClick();
            assertFalse(picker.isShowing());
            assertEquals(i == 1 ? 0x80102001 : 0xff102000 + i, RecordPaintInstance.color);
            // The newest own colour shows in cell 27 as soon as the picker confirms it.
            assertEquals(RecordPaintInstance.color, used.getAdapter().getItem(27));
        }
        // newest first in cells 27..34; the first own colour has been pushed out
        for (int k = 0; k < 8; k++) {
            // After nine inserts, cells 27 to 34 hold the colours of rounds 9 down to 2, and the
            // slider colour from round 1 is gone.
            assertEquals(0xff102000 + 9 - k, used.getAdapter().getItem(27 + k));
        }
        // The picker cell's item is 0, and cell 0 still holds black from the fixed palette, so own
        // colours never overwrite other cells.
        assertEquals(0, used.getAdapter().getItem(last));
        assertEquals(0xff000000, used.getAdapter().getItem(0));
        // a repeated colour moves to the front and is not kept twice
        clickRow(used, last);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.color_hex)).setText("ff102005");
        picker.findViewById(R.id.color_confirm).performClick();
        // Entering round 5's colour again moves it to the front, and the others shift back one
        // place. The count stays eight, with 2 still last.
        int[] expected = {5, 9, 8, 7, 6, 4, 3, 2};
        for (int k = 0; k < 8; k++) {
            assertEquals(0xff102000 + expected[k], used.getAdapter().getItem(27 + k));
        }
    }

    @Test
    public void sizeAlphaAndPaintTypePopupsSetTheBrush() {
        ImageView size = activity.findViewById(R.id.note_size);
        assertEquals(R.drawable.icon_size2, shadowOf(size.getDrawable()).getCreatedFromResId());
        // Size row 0 sets size 18, swaps the icon to icon_size5, and closes the popup that was
        // shown.
        size.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((AdapterView<?>) popup(R.id.select_listview), 0);
        assertFalse(pop.isShowing());
        assertEquals(18, RecordPaintInstance.size);
        assertEquals(R.drawable.icon_size5, shadowOf(size.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.note_alpha).performClick();
        // Alpha row 3 sets alpha 70.
        clickRow((AdapterView<?>) popup(R.id.select_listview), 3);
        assertEquals(70, RecordPaintInstance.alpha);

        activity.findViewById(R.id.note_paint).performClick();
        // Paint row 1 gives mode 2 with filling off, and row 2 turns filling on. Row 0 then gives
        // mode 1 and turns filling off again, so choosing another type clears the fill flag.
        clickRow((AdapterView<?>) popup(R.id.select_listview), 1);
        assertEquals(2, RecordPaintInstance.paintMode);
        assertFalse(FrontView.mIsFilling);
        activity.findViewById(R.id.note_paint).performClick();
        clickRow((AdapterView<?>) popup(R.id.select_listview), 2);
        assertTrue(FrontView.mIsFilling);
        activity.findViewById(R.id.note_paint).performClick();
        clickRow((AdapterView<?>) popup(R.id.select_listview), 0);
        assertEquals(1, RecordPaintInstance.paintMode);
        assertFalse(FrontView.mIsFilling);
    }

    @Test
    public void baseColourGalleryPictureAndCameraPhotoBecomeTheBackground() throws Exception {
        AdapterView<?> base = activity.findViewById(R.id.gridcolor1);
        // Base cell 2 fills the whole background with one colour, which is checked at two opposite
        // corners.
        clickRow(base, 2);
        Bitmap back = activity.paintView.mBackBitmap;
        assertEquals(0xffef7474, back.getPixel(0, 0));
        assertEquals(0xffef7474, back.getPixel(back.getWidth() - 1, back.getHeight() - 1));

        // gallery: the picture cell opens the list, its second row asks for a picture
        File picture = png(new File(activity.getCacheDir(), "pick.png"), 0xff0000ff);
        // Cell 8 opens a ListDialog; row 1 starts ACTION_GET_CONTENT, and row 0 starts the camera.
        clickRow(base, 8);
        clickRow(((ListDialog) ShadowDialog.getLatestDialog()).list, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture's file Uri comes back as the result data. The background then takes the
        // paint bitmap's width, and its centre shows the picture's colour.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        back = activity.paintView.mBackBitmap;
        assertEquals(activity.paintView.mBitmap.getWidth(), back.getWidth());
        assertEquals(0xff0000ff, back.getPixel(back.getWidth() / 2, back.getHeight() / 2));
        // a base colour after a picture
        clickRow(base, 0);
        // A base colour chosen after a picture replaces the picture across the background.
        assertEquals(0xff000000, activity.paintView.mBackBitmap.getPixel(5, 5));

        // Registered under the MediaStore authority before the camera step, so the file Uri in the
        // camera intent stays a file Uri.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // camera: the photo lands in the file the intent names
        clickRow(base, 8);
        clickRow(((ListDialog) ShadowDialog.getLatestDialog()).list, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a green PNG to the path named by EXTRA_OUTPUT, as the camera app would.
        png(new File(out.getPath()), 0xff00ff00);
        // The result carries no data, so the activity has to load the photo from the path it
        // chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        back = activity.paintView.mBackBitmap;
        assertEquals(0xff00ff00, back.getPixel(back.getWidth() / 2, back.getHeight() / 2));
    }

    @Test
    public void canvasRatioAndClearAfterThePromptGiveANewEmptyCanvas() {
        FrontView view = activity.paintView;
        long t = SystemClock.uptimeMillis();
        // One stroke with the same down time, from (100,150) through (160,200) to (200,260), 20 ms
        // apart, which leaves ink on the bitmap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 260, 0));
        assertTrue(inked(view.mBitmap) > 0);

        // cancel keeps the drawing
        more(activity, R.id.more_clear);
        // Cancelling the clear prompt leaves the same FrontView instance in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.paintView == view);
        more(activity, R.id.more_clear);
        // Confirming replaces paintView with a new FrontView whose bitmap has no inked pixels.
        confirmPrompt();
        Bitmap cleared = activity.paintView.mBitmap;
        assertNotEquals(view, activity.paintView);
        assertEquals(0, inked(cleared));

        more(activity, R.id.more_scale);
        // The 3:2 choice takes effect only after the prompt is confirmed. It gives height divided
        // by width of 1.5, within 0.01, on an empty canvas.
        popup(R.id.scale32).performClick();
        confirmPrompt();
        Bitmap bmp = activity.paintView.mBitmap;
        assertEquals(1.5, bmp.getHeight() / (double) bmp.getWidth(), 0.01);
        assertEquals(0, inked(bmp));

        // a ratio cancelled at the prompt does not come back with the next clear
        more(activity, R.id.more_scale);
        popup(R.id.scale43).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        more(activity, R.id.more_clear);
        confirmPrompt();
        bmp = activity.paintView.mBitmap;
        // The later clear keeps the confirmed 1.5 ratio, not the cancelled 4:3 one.
        assertEquals(1.5, bmp.getHeight() / (double) bmp.getWidth(), 0.01);
    }

    @Test
    public void guideLinesSwitchAndStyleChange() {
        // The guide layer starts with ink, and each tap on the switch entry flips it off and then
        // back on.
        assertTrue(inked(activity.paintView.mMauxiliaryBitmap) > 0);
        more(activity, R.id.more_show_mauxiliary_lines_slipbtn);
        assertEquals(0, inked(activity.paintView.mMauxiliaryBitmap));
        more(activity, R.id.more_show_mauxiliary_lines_slipbtn);
        assertTrue(inked(activity.paintView.mMauxiliaryBitmap) > 0);

        // The flag is written with commit, which is synchronous, before the style list opens;
        // style row 1 then sets mode 1.
        MirrorApplication.preferences.edit().putBoolean("lock_changemode", false).commit();
        more(activity, R.id.more_check_style);
        clickRow((AdapterView<?>) popup(R.id.select_style_listview), 1);
        assertEquals(1, PatternDrawer.mode);
        // a locked style opens the share window and keeps the style
        more(activity, R.id.more_check_style);
        // Row 4 leaves the mode at 1 and makes a SharePopupWindow the latest popup.
        clickRow((AdapterView<?>) popup(R.id.select_style_listview), 4);
        assertEquals(1, PatternDrawer.mode);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);
        // popup asserts that the share window is showing and holds share_gridview.
        popup(R.id.share_gridview);
    }

    @Test
    public void aboutUsOpensTheBundledPage() throws Exception {
        more(activity, R.id.more_aboutus);
        // About starts MirrorWebViewActivity. Building that activity from the same intent loads
        // the bundled about.html asset.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorWebViewActivity.class.getName(), intent.getComponent().getClassName());
        MirrorWebViewActivity about = Robolectric.buildActivity(MirrorWebViewActivity.class, intent).setup().get();
        WebView web = about.findViewById(R.id.about_webview);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = about.getAssets().open("about.html")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The page has to contain the app name and the versionName from the package info.
        assertTrue(page.contains(about.getString(R.string.app_name)));
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(page.contains(version));
        // The return button finishes the about screen.
        about.findViewById(R.id.top_return).performClick();
        assertTrue(about.isFinishing());
    }
}
