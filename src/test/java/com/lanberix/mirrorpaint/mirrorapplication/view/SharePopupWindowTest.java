/*
 * Launches DrawActivity and drives its share popup. The top share button writes a watermarked JPEG
 * into the cache directory and opens a SharePopupWindow. Tapping a grid cell shares through the
 * stubbed Platform, which records where the last share went and what it sent, and succeeds only
 * when the image file can be read. Results are posted to the main looper, so each tap is followed
 * by idling it; successful shares clear style locks in MirrorApplication.preferences and broadcast
 * the UNLOCK action. Album saves run on an ImageSaveThread that the test joins.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.ui.DrawActivity;
import com.lanberix.mirrorpaint.mirrorapplication.ui.DrawActivityTest;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapCache;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ImageSaveThread;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    private static final String UNLOCK = "com.lanberix.mirrorpaint.mirrorapplication.unlock";

    private DrawActivity activity;
    private SharedPreferences prefs;

    /**
     * Clears the shared preferences after the activity is set up, so each test starts with every
     * lock at its default.
     */
    private DrawActivity start() {
        activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        prefs = MirrorApplication.preferences;
        prefs.edit().clear().commit();
        return activity;
    }

    private PopupWindow latestPopup() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /** Taps a grid cell of the share window; it closes, and the share's result is delivered. */
    private void tapCell(PopupWindow pop, int position) {
        GridView grid = pop.getContentView().findViewById(R.id.share_gridview);
        // The cell view comes from the adapter; position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The popup closes on the tap itself; the share result only arrives once the main looper
        // is idled.
        assertFalse(pop.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the album save thread, then delivers its message. */
    private static void awaitAlbumSave() throws InterruptedException {
        // Joins each live ImageSaveThread for up to 10 s; a thread that has already ended is not
        // listed and needs no wait.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ImageSaveThread) {
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int resId) {
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * JPEG is lossy, so each colour channel may differ by up to 23; alpha is not compared.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void topShareWritesWatermarkedJpegAndEachCellReachesItsPlatform() throws Exception {
        start();
        // With the first style unlocked, the shares below unlock the following ones in order.
        prefs.edit().putBoolean(MirrorModes.lockStyleNames[0], false).commit();
        View topShare = activity.findViewById(R.id.top_share);
        File dir = new File(BitmapCache.getInstance().getCacheDirPath(activity) + "/mirror/camera/");
        // Empties the camera cache so the click leaves exactly one file.
        CommonUtil.deleteRecursively(dir);

        topShare.performClick();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        // share_water1 (120x40, orange) scaled to a fifth of the width: w/5 by w/15, bottom right
        int orange = 0xffff8800;
        // Pixels 3 px inside the watermark's bottom-right and top-left corners are orange, and 4
        // px beyond its left and top edges are white; for a 300 px wide picture the mark would
        // span x 240 to 299 and the bottom 20 rows.
        assertColor(orange, jpeg.getPixel(w - 3, h - 3));
        assertColor(orange, jpeg.getPixel(w - w / 5 + 3, h - w / 15 + 3));
        assertColor(Color.WHITE, jpeg.getPixel(w - w / 5 - 4, h - 3));
        assertColor(Color.WHITE, jpeg.getPixel(w - 3, h - w / 15 - 4));
        // Away from the watermark the untouched drawing comes out white.
        assertColor(Color.WHITE, jpeg.getPixel(w / 2, h / 2));
        assertColor(Color.WHITE, jpeg.getPixel(2, 2));
        PopupWindow pop = latestPopup();
        assertTrue(pop instanceof SharePopupWindow && pop.isShowing());
        // each label is readable in full: its lines fit its cell, and the cell fits the grid
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = pop.getContentView().findViewById(R.id.share_gridview);
        // Four platform cells and the album save cell at index 4.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            View cell = grid.getChildAt(i);
            TextView label = cell.findViewById(R.id.list_item_text);
            assertTrue(label.getText() + " cut", label.getLayout().getHeight() <= label.getHeight()
                    && cell.getBottom() <= grid.getHeight() - grid.getPaddingBottom());
        }

        // WeChat, QQ, Moments, Weibo: each completes, and with no style named unlocks the first
        // still-locked one in lockStyleNames order (the first is unlocked already)
        String[] platforms = {"Wechat", "QQ", "WechatMoments", "SinaWeibo"};
        // Cell i shares to platforms[i]. The first pass reuses the popup already open; later
        // passes reopen it.
        for (int i = 0; i < platforms.length; i++) {
            if (i > 0) {
                topShare.performClick();
                pop = latestPopup();
            }
            tapCell(pop, i);
            assertEquals(platforms[i], Platform.lastSharedTo);
            assertTrue(Platform.lastSharedParams.getImagePath().startsWith(dir.getPath()));
            assertToast(R.string.share_success);
            // Each share unlocks exactly one style: after share i, style i+1 is free and i+2 still
            // locked, which needs at least six names.
            assertFalse(prefs.getBoolean(MirrorModes.lockStyleNames[i + 1], true));
            assertTrue(prefs.getBoolean(MirrorModes.lockStyleNames[i + 2], true));
        }
        // the one-key (Weibo) share puts the slogan before the text
        assertTrue(Platform.lastSharedParams.getText().startsWith("#迷盘#@迷盘app  在这里,你也可以创造艺术!"));

        // save to album: progress dialog while the thread saves, then the success toast
        topShare.performClick();
        // Cell 4 saves to the album rather than sharing.
        tapCell(latestPopup(), 4);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MyProgressDialog && progress.isShowing());
        awaitAlbumSave();
        assertToast(R.string.save_to_album);
        assertFalse(progress.isShowing());

        // a gallery that takes no entry: the save is reported as failed
        Robolectric.buildContentProvider(DrawActivityTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        topShare.performClick();
        tapCell(latestPopup(), 4);
        awaitAlbumSave();
        assertToast(R.string.save_failed_str);
    }

    @Test
    public void shareUnlocksNamedStyleOrLastOneThenAllAndFailedShareNothing() {
        start();
        final List<String> unlocked = new ArrayList<>();
        // Collects the unlock_id extra of each UNLOCK broadcast, in order.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocked.add(intent.getStringExtra("unlock_id"));
            }
        }, new IntentFilter(UNLOCK));
        View anchor = activity.findViewById(R.id.note_bottom_bar);

        // a named style (the bundled picture is shared)
        CommonUtil.showShareDialog(activity, "lock_style7", anchor, 0);
        tapCell(latestPopup(), 1);
        assertToast(R.string.share_success);
        // Only the named style is unlocked and broadcast; other styles such as lock_style3 stay
        // locked.
        assertEquals(Arrays.asList("lock_style7"), unlocked);
        assertFalse(prefs.getBoolean("lock_style7", true));
        assertTrue(prefs.getBoolean("lock_style3", true));

        // a share whose picture is missing fails and unlocks nothing
        SharePopupWindow failing = new SharePopupWindow(activity);
        failing.initShareParams("迷盘", activity.getFilesDir() + "/missing.jpg", "lock_style8");
        failing.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        tapCell(failing, 0);
        assertToast(R.string.share_failed);
        assertTrue(prefs.getBoolean("lock_style8", true));
        // The failed share broadcasts nothing.
        assertEquals(1, unlocked.size());

        // no name: the last locked one (the change-style menu), then with none left, lock_all
        for (int i = 0; i < MirrorModes.lockStyleNames.length - 1; i++) {
            prefs.edit().putBoolean(MirrorModes.lockStyleNames[i], false).commit();
        }
        CommonUtil.showShareDialog(activity, "", anchor, 0);
        // With no name, the share unlocks the last locked style but does not yet set lock_all.
        tapCell(latestPopup(), 3);
        assertFalse(prefs.getBoolean("lock_changemode", true));
        assertFalse(prefs.getBoolean("lock_all", false));
        CommonUtil.showShareDialog(activity, "", anchor, 0);
        // With nothing left locked, the next share sets lock_all and still broadcasts
        // lock_changemode, hence it appears twice below.
        tapCell(latestPopup(), 2);
        assertTrue(prefs.getBoolean("lock_all", false));
        assertEquals(Arrays.asList("lock_style7", "lock_changemode", "lock_changemode"), unlocked);

        // once all are unlocked a share still succeeds but broadcasts nothing more
        CommonUtil.showShareDialog(activity, "lock_style9", anchor, 0);
        // After lock_all, a named share succeeds but adds no broadcast.
        tapCell(latestPopup(), 0);
        assertToast(R.string.share_success);
        assertEquals(3, unlocked.size());
    }
}
