/*
 * Robolectric test of the style chooser, run with cleared preferences. Unlocked style 2 opens the
 * draw screen and sets PatternDrawer.mode. Style 4 shows its lock, starts nothing and opens a
 * share popup instead. Tapping a grid item in that popup unlocks style 4 in preferences and hides
 * its lock mark, while style 3 stays locked. After that, style 4 opens the draw screen and the
 * draft button opens the drafts screen.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.lanberix.mirrorpaint.mirrorapplication.view.SharePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckModeActivityTest {

    private static void tap(ListView list, int style) {
        // The child index is the adapter position minus the first visible one, so a style scrolled
        // out of view gives a null view.
        list.performItemClick(list.getChildAt(style - list.getFirstVisiblePosition()), style, style);
    }

    private static int lockMark(ListView list, int style) {
        return list.getChildAt(style - list.getFirstVisiblePosition()).findViewById(R.id.imageViewLock).getVisibility();
    }

    private static String started(ShadowActivity shadow) {
        Intent intent = shadow.getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call reports only the start since
        // the previous call. Null means nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void unlockedStylesOpenTheDrawScreenLockedOnesTheShareWindowUntilAShareUnlocksThem() {
        // Clearing preferences leaves every lock flag missing, so styles 3 and up start locked.
        // The mode is reset so later checks see only what the taps set.
        MirrorApplication.sharedPreferences.edit().clear().commit();
        PatternDrawer.mode = 0;
        CheckModeActivity activity = Robolectric.buildActivity(CheckModeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.check_mode_list);

        assertEquals(View.GONE, lockMark(list, 2));
        tap(list, 2);
        assertEquals(DrawActivity.class.getName(), started(shadow));
        assertEquals(2, PatternDrawer.mode);

        // style 4: locked while its flag is missing
        assertEquals(View.VISIBLE, lockMark(list, 4));
        tap(list, 4);
        assertNull(started(shadow));
        assertEquals(2, PatternDrawer.mode);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof SharePopupWindow);
        assertTrue(pop.isShowing());

        // a completed share (QQ) unlocks style 4, broadcasts, and the chooser follows
        GridView grid = pop.getContentView().findViewById(R.id.share_gridview);
        grid.performItemClick(null, 1, 1);
        // Runs the posted work, including the handling of the unlock broadcast, before the flag
        // and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MirrorApplication.sharedPreferences.getBoolean("lock_style4", true));
        assertEquals(View.GONE, lockMark(list, 4));
        assertEquals(View.VISIBLE, lockMark(list, 3));
        tap(list, 4);
        assertEquals(DrawActivity.class.getName(), started(shadow));
        assertEquals(4, PatternDrawer.mode);

        activity.findViewById(R.id.check_mode_draft).performClick();
        assertEquals(DraftActivity.class.getName(), started(shadow));
    }
}
