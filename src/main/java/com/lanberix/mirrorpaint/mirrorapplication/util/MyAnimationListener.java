/*
 * Shows a view and an image when an animation starts, when it ends, and again two seconds after
 * each start through a delayed message. The Handler is created with the listener, so that message
 * runs on the Looper of the thread that built it.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class MyAnimationListener implements Animation.AnimationListener{
	private View animView;
	private ImageView animImage;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			animView.setVisibility(View.VISIBLE);
			animImage.setVisibility(View.VISIBLE);
		}
		
	};
	public MyAnimationListener(View view,  ImageView imageView){
		this.animView = view;
		this.animImage=imageView;
	}
	@Override
	public void onAnimationEnd(Animation anim) {
		animView.setVisibility(View.VISIBLE);
		animImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {

	}

	@Override
	public void onAnimationStart(Animation anim) {
		animView.setVisibility(View.VISIBLE);
		animImage.setVisibility(View.VISIBLE);
		// Dropping any pending message first means restarting within two seconds leaves just one
		// delayed show.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

}
