/*
 * Checks the gate DrawActivity puts on More > adjust guide lines: for each style, whether the tap
 * opens the adjust bar or starts BuyHuabiActivity, and what FileUtil writes to the records read
 * with ".mpf" and ".mpb". clearRecords grants READ_PHONE_STATE, clears shared preferences and
 * deletes both record files before each test, so no test sees records from another. drawIn sets
 * PatternDrawer.mode before building, so each activity is built with that style. adjust makes one
 * tap and reports its outcome, and payWith drives the payment channel popup.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.FileUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.pay.PaidPayAgent;
import com.pay.PayAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuideAdjustGateTest {
    private Application app;

    @Before
    public void clearRecords() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MirrorApplication.sharedPreferences.edit().clear().commit();
        // The records live in the app's files directory as mirror.mpf and mirror.mpb, and
        // readBuyFuncType reads them by suffix.
        new File(app.getFilesDir(), "mirror.mpf").delete();
        new File(app.getFilesDir(), "mirror.mpb").delete();
    }

    private static DrawActivity drawIn(int style) {
        PatternDrawer.mode = style;
        return Robolectric.buildActivity(DrawActivity.class).setup().get();
    }

    /** More > adjust; returns the screen it started, or null when the seek bar opened instead. */
    private String adjust(DrawActivity draw) {
        draw.findViewById(R.id.note_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_adjust_mauxiliary).performClick();
        Intent next = shadowOf(draw).getNextStartedActivity();
        // Exactly one outcome is allowed: the adjust bar is visible only when no activity was
        // started.
        boolean open = draw.findViewById(R.id.note_top_adjust).getVisibility() == View.VISIBLE;
        assertTrue(open == (next == null));
        // top_confirm is tapped after every check, so each call ends the same way before the next
        // tap.
        draw.findViewById(R.id.top_confirm).performClick();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void styleFiveIsFreeOthersGetOneTryThenTheBuyScreen() {
        // Style 5 opens the bar on every tap and writes no record.
        DrawActivity five = drawIn(5);
        for (int i = 0; i < 3; i++) {
            assertNull(adjust(five));
        }
        assertEquals("", FileUtil.readBuyFuncType(app, ".mpf"));

        // Style 2 opens the bar on its first tap and writes nothing. The second tap writes "2,"
        // and starts the buy screen. Later taps, even in a new activity, go straight to buying and
        // add no second "2,".
        DrawActivity two = drawIn(2);
        assertNull(adjust(two));
        assertEquals("", FileUtil.readBuyFuncType(app, ".mpf"));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(two));
        assertEquals("2,", FileUtil.readBuyFuncType(app, ".mpf"));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(two));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(drawIn(2)));
        assertEquals("2,", FileUtil.readBuyFuncType(app, ".mpf"));
    }

    private static void payWith(BuyHuabiActivity buy, int row) {
        buy.findViewById(R.id.buy_btn).performClick();
        ListView channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.buy_style_list);
        // Exactly two channels are offered: row 0 is expected to fail, and row 1 is used with
        // PaidPayAgent installed.
        assertEquals(2, channels.getAdapter().getCount());
        channels.performItemClick(null, row, row);
        // Runs the posted main-looper work, such as the payment result and broadcast, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAPaidPurchaseRecordsTheStyleAndOpensTheGate() {
        DrawActivity draw = drawIn(7);
        assertNull(adjust(draw));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(draw));

        BuyHuabiActivity buy = Robolectric.buildActivity(BuyHuabiActivity.class).setup().get();
        // The info text is formatted with style 7's name and 60, which is also the amount
        // PaidPayAgent should receive.
        assertEquals(app.getString(R.string.buy_style_info, app.getString(R.string.mode_name7), 60),
                ((TextView) buy.findViewById(R.id.buy_style_info)).getText().toString());
        // A failed payment shows pay_failed, writes nothing to ".mpb", leaves the buy screen open,
        // and keeps the gate shut.
        payWith(buy, 0);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", FileUtil.readBuyFuncType(app, ".mpb"));
        assertFalse(buy.isFinishing());
        assertEquals(BuyHuabiActivity.class.getName(), adjust(draw));

        // install hands back the previous agent, which finally puts back even if payWith throws.
        PayAgent old = PaidPayAgent.install();
        try {
            payWith(buy, 1);
        } finally {
            PaidPayAgent.restore(old);
        }
        assertEquals("wx", PaidPayAgent.lastChannel);
        assertEquals("60", PaidPayAgent.lastAmount);
        // A paid purchase writes "7," and finishes the buy screen. The open draw screen then opens
        // the bar on every tap.
        assertEquals("7,", FileUtil.readBuyFuncType(app, ".mpb"));
        assertTrue(buy.isFinishing());
        // the broadcast reached the open draw screen: the seek bar opens now
        assertNull(adjust(draw));
        assertNull(adjust(draw));
    }

    @Test
    public void recordsMatchWholeStyleNumbersAndStyleZeroHasNoGuidesToAdjust() {
        // style 10's used try and purchase say nothing of style 1
        FileUtil.appendIntToFile(app, 10, ".mpf");
        // With "10," already recorded, style 1 still gets its own try and then the buy screen, so
        // "10," does not match 1.
        DrawActivity one = drawIn(1);
        assertNull(adjust(one));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(one));
        FileUtil.appendIntToFile(app, 10, ".mpb");
        // Even after "10," is bought and BUY_SUCCESS is broadcast, style 1 stays gated, in both
        // the open activity and a new one.
        app.sendBroadcast(new Intent(BuyHuabiActivity.BUY_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyHuabiActivity.class.getName(), adjust(one));
        assertEquals(BuyHuabiActivity.class.getName(), adjust(drawIn(1)));

        // Style 0 starts nothing, the bar stays GONE, and no record is added, so the file still
        // reads "10,1,".
        DrawActivity zero = drawIn(0);
        zero.findViewById(R.id.note_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_adjust_mauxiliary).performClick();
        assertNull(shadowOf(zero).getNextStartedActivity());
        assertEquals(View.GONE, zero.findViewById(R.id.note_top_adjust).getVisibility());
        assertEquals("10,1,", FileUtil.readBuyFuncType(app, ".mpf"));
    }
}
