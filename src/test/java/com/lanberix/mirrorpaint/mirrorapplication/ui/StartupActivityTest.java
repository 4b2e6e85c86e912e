/*
 * Checks StartupActivity's splash screen under Robolectric's paused main looper, with time moved
 * forward by idling. Left alone, the count text runs from 5 to 0 one second apart and then
 * CheckModeActivity is started once and the splash finishes. A tap on the count, or a restart
 * after stopping, starts the chooser at once, and a finished splash starts nothing. Each test
 * idles ten seconds past the count to prove that no second start follows.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void countdownShowsFiveToZeroOneSecondApartThenOpensStyleChooserOnce() {
        // Only create() is run here, so the watcher is attached before the later lifecycle steps
        // and sees every count text.
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).create();
        final StartupActivity activity = controller.get();
        final List<String> shown = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        TextView count = activity.findViewById(R.id.mipan_count);
        count.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // nothing may be started while the count is still showing
                assertNull(shadowOf(activity).peekNextStartedActivity());
                shown.add(s.toString());
                times.add(SystemClock.uptimeMillis());
            }
        });
        controller.start().resume().visible();
        // Ten seconds is well past the five-second count, so any extra text or start would be
        // caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<String> expected = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            // Six texts are expected, R.string.second formatted with 5 down to 0.
            expected.add(activity.getString(R.string.second, i));
        }
        assertEquals(expected, shown);
        // Each gap must be at least 1000 ms and under 1050 ms.
        for (int i = 1; i < times.size(); i++) {
            long gap = times.get(i) - times.get(i - 1);
            // animation frames may land the clock a few ms past the tick
            assertTrue("gap " + gap, gap >= 1000 && gap < 1050);
        }
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(CheckModeActivity.class.getName(), started.getComponent().getClassName());
        // A second null result shows the chooser was started only once.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // the animation's listener has revealed icon and text
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mipan_icon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mipan_text).getVisibility());
    }

    @Test
    public void tapOnCountMovesOnAtOnceAndOnlyOnce() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The tap starts the chooser and finishes the splash at once. Idling afterwards shows the
        // countdown starts nothing more.
        activity.findViewById(R.id.mipan_count).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(CheckModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void stoppedSplashCountsNoFurther() {
        // home, then back: onRestart opens the chooser once and the countdown adds none
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // Pause, stop and restart start the chooser once; the idling after that shows nothing else
        // follows.
        controller.pause().stop().restart();
        assertEquals(CheckModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadow.getNextStartedActivity());

        // back: the splash finishes and nothing opens later
        controller = Robolectric.buildActivity(StartupActivity.class).setup();
        shadow = shadowOf(controller.get());
        // Finishing before destroy means that when the remaining time is idled, the countdown
        // starts no activity.
        controller.get().finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadow.getNextStartedActivity());
    }
}
