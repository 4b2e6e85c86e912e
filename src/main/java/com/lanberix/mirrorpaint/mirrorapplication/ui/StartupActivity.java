/*
 * Splash screen that counts down from 5 while a logo animation plays and a splash ad is requested,
 * then moves on to CheckModeActivity. The countdown is driven by the handler posting COUNT_KEY to
 * itself once a second. Several events lead on to the next screen: the count running out, a tap on
 * the counter, the ad closing while isAdClick is false, and onRestart. An ad that is displayed or
 * received stops and hides the countdown, which leaves navigation to the ad callbacks and to
 * onRestart. onStop sets isAdClick, so a close reported after the screen has been left does not
 * start a second launch.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvelio.juhe_sdk.interfaces.AdViewSplashListener;
import com.jalvelio.juhe_sdk.manager.AdViewSplashManager;
import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.RevealAnimationListener;
import com.umeng.analytics.MobclickAgent;

public class StartupActivity extends BaseActivity {
    /**
     * Seconds still to show. The handler decrements it after each display.
     */
    private int count = 5;
    private static final int COUNT_KEY = 0x00;
    private Animation operatingAnim;
    private ImageView mipan_icon;
    private ImageView mipan_text;
    private TextView mipan_count;
    /**
     * Set to true only in onStop. Once it is true, onAdClose no longer navigates.
     */
    private boolean isAdClick = false;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick shows count, decrements it and posts again while it is still 0 or
                // more. Starting from 5, the ticks show 5, 4, 3, 2, 1 and 0. After 0 the count
                // becomes -1 and the next screen starts, about five seconds after the first tick.
                case COUNT_KEY:
                    mipan_count.setText(getString(R.string.second, count));
                    count--;
                    if (count >= 0) {
                        sendEmptyMessageDelayed(COUNT_KEY, 1000);
                    } else {
                        startCheckActivity();
                    }
                    break;
            }
        }
    };

    private void initView() {
        findViewById(R.id.m_360).setVisibility(View.INVISIBLE);
        mipan_count = (TextView) findViewById(R.id.mipan_count);
        mipan_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending tick is removed first so it cannot call startCheckActivity a second
                // time.
                mHandler.removeMessages(COUNT_KEY);
                startCheckActivity();
            }
        });
        mipan_icon = (ImageView) findViewById(R.id.mipan_icon);
        // The icon is a square 90% of the screen width; for example, a 1080 px width gives 972 px.
        // It is set before the first layout pass.
        mipan_icon.getLayoutParams().width = MirrorApplication.getScreenWidth() * 9 / 10;
        mipan_icon.getLayoutParams().height = MirrorApplication.getScreenWidth() * 9 / 10;
        mipan_text = (ImageView) findViewById(R.id.mipan_text);
        // The first tick is sent at once, so "5" appears without a one-second wait.
        mHandler.sendEmptyMessage(COUNT_KEY);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_scale);
        operatingAnim.setAnimationListener(new RevealAnimationListener(mipan_icon, mipan_text));
        mipan_icon.startAnimation(operatingAnim);
    }

    private void setAd() {
        //初始化splash，RelativeLayout是你的广告容器
        AdViewSplashManager.getInstance(this).requestAd(this, "YOUR_SPLASH_APP_ID", (RelativeLayout) findViewById(R.id.mipan_ad), new AdViewSplashListener() {
            @Override
            public void onAdClose(String s) {
                Log.i("xcf", "------Splash,onAdClose-------s:" + s + ",isAdClick:" + isAdClick);
                // When the activity has already stopped, onRestart handles navigation instead.
                if (!isAdClick) {
                    startCheckActivity();
                }
                //该广告已经关闭
            }

            @Override
            public void onAdClick(String s) {
                Log.i("xcf", "------Splash,onAdClick-------s:" + s);
                // A click stops the countdown. Navigation then comes from onRestart when the user
                // returns.
                mHandler.removeMessages(COUNT_KEY);
            }

            @Override
            public void onAdDisplay(String s) {
                Log.i("xcf", "------Splash,onAdDisplay-------s:" + s);
                mHandler.removeMessages(COUNT_KEY);
                mipan_count.setVisibility(View.INVISIBLE);
                //该广告已经显示
            }

            @Override
            public void onAdFailed(String s) {
                // Failure is only logged. The countdown goes on unless an earlier display or
                // receipt callback removed it.
                Log.i("xcf", "------Splash,onAdFailed-------s:" + s);
            }

            @Override
            public void onAdRecieved(String s) {
                Log.i("xcf", "------Splash,onAdRecieved-------s:" + s);
                mHandler.removeMessages(COUNT_KEY);
                mipan_count.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdSplashNotifyCallback(String s, ViewGroup viewGroup, int i, int i1) {
                Log.i("xcf", "------Splash,onAdSplashNotifyCallback-------s:" + s);
            }
        });

    }

    /**
     * finish removes the splash from the back stack, so Back does not return to it.
     */
    private void startCheckActivity() {
        startActivity(new Intent(this, CheckModeActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        initView();
        setAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen after leaving it, for example through the ad, goes straight
        // on to the next screen.
        startCheckActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen as left and stops the countdown, so neither onAdClose nor a tick
        // navigates while the activity is in the background.
        isAdClick = true;
        mHandler.removeMessages(COUNT_KEY);
    }
}
