/*
 * Keeps a view and an image view visible around an animation: both are shown at its start and end,
 * and again 2000 ms after the start through a Handler message. Removing pending messages before
 * sending leaves one delayed message per start.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class RevealAnimationListener implements Animation.AnimationListener {
    private View view;
    private ImageView imageView;

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates this listener,
     * so handleMessage runs on that thread.
     */
    private Handler revealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
    };

    public RevealAnimationListener(View view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        revealHandler.removeMessages(0);
        revealHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


}
