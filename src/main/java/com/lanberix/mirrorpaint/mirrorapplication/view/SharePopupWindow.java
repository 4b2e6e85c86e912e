/*
 * Builds a bottom popup with a grid of share targets for one picture, and unlocks a drawing style
 * after a successful share. initShareParams stores the title, image path and lock key, then builds
 * the popup and dims the host activity. When no image path is given, it falls back to a bundled
 * picture copied into internal storage. A grid tap sends the picture to a platform or saves it to
 * the album, then dismisses the popup, which restores the activity's brightness. Platform results
 * are reposted to handleMessage, where a success writes preference flags and broadcasts the
 * unlocked id.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.ShareAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ImageSaveThread;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SharePopupWindow extends PopupWindow implements Handler.Callback, PlatformActionListener {
	public static final String OFFICIAL_WEBSITE = "http://www.artshare.example";
	private String title;
	private String content;
	private String path;
	/**
	 * Preference key to unlock after a successful share; an empty value means the next
	 * still-locked style in MirrorModes order is unlocked instead.
	 */
	private String lockItemStr;
	private Context context;
	/**
	 * Receives results from ImageSaveThread for the save-to-album item. Cases 9 and 10 show the
	 * saved or failed toast, and 1000 shows nothing; each of the three closes the progress dialog
	 * opened in share(int).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				CommonUtil.showToast(context, R.string.save_to_album);
				CommonUtil.dismissDialog();
				break;
			case 10:
				CommonUtil.showToast(context, R.string.save_failed_str);
				CommonUtil.dismissDialog();
				break;
			case 1000:
				CommonUtil.dismissDialog();
				break;
			}
		}
	};
	private String TAG="SharePopupWindow";

	/**
	 * The context must be an Activity, because backgroundAlpha casts it to one.
	 */
	public SharePopupWindow(Context context) {
		super(context);
		this.context = context;
		MobSDK.init(context);
	}

	// Writes the bundled share picture to internal storage once and returns its path.
	private String copySharePicToFiles(Context context) {
		// The file is written only when it is missing, so a later change to the drawable is never
		// picked up. If the write fails, the path is still returned with no file behind it, and a
		// later call writes it again.
		String path = context.getFilesDir().getPath() + "/qrcode.jpg";
		File file = new File(path);
		if(!file.exists()){

			BufferedOutputStream myOutput = null;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_pic);
			try {

				myOutput = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, myOutput);
				myOutput.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				CommonUtil.recycleBitmap(bitmap);
				if (myOutput != null) {
					try {
						myOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return path;
	}

	/**
	 * Shares only the image file, with no title or text; the outcome arrives through onComplete or
	 * onError.
	 */
	private void qq() {
		MobSDK.init(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImagePath(path);

		Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);

		qqPlatform.setPlatformActionListener(this);
		qqPlatform.share(sp);
	}

	/**
	 * Positions 0 to 4 map to Wechat, QQ, Wechat Moments, the Sina Weibo editor, and save to
	 * album; any other position does nothing.
	 */
	private void share(int position) {
		switch (position) {
		case 0:
			wxShare(context,"Wechat", 2, title,
					content, path);
			break;
		case 1:
			qq();
			break;
		case 2:
			wxShare(context,"WechatMoments", 2, title,
					content, path);
			break;
		case 3:
			share(context);
			break;
		case 4:
			// The dialog is closed by handler once the save thread posts its result.
			CommonUtil.showProgressDialog(context, handler, R.string.saveing);
			new ImageSaveThread(context, path, null, handler).start();
			break;
		}
	}


	/**
	 * Opens the one-key share editor, fixed to Sina Weibo, with SSO disabled; setCallback routes
	 * its results to this object's listener methods.
	 */
	private void share(Context context) {
		MobSDK.init(context);
		OnekeyShare oks = new OnekeyShare();

		oks.setSilent(false);
		oks.setTitle(title);
		oks.setTitleUrl(OFFICIAL_WEBSITE);
		oks.setText("");
		oks.setUrl(OFFICIAL_WEBSITE);
		oks.setImagePath(path);
		oks.setPlatform(SinaWeibo.NAME);
		oks.disableSSOWhenAuthorize();

		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String text = paramsToShare.getText();
				// The text is set to "" above, so its length of 0 is under 123 and the fixed tag
				// line plus two spaces is prepended; text of 123 characters or more is left
				// unchanged.
				if(text.length()<123)
					paramsToShare.setText(new StringBuffer().append("#迷盘#@迷盘app  在这里,你也可以创造艺术!(有更多新模式已开放,绘画更尽兴)").append("  ").append(text).toString());
			}
		});
		oks.show(context);
	}

	/**
	 * Shares straight to Sina Weibo with SSO enabled, without opening the editor that
	 * share(Context) shows.
	 */
	@SuppressWarnings("unused")
	private void weibo() {
		MobSDK.init(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(OFFICIAL_WEBSITE);
		sp.setText("#迷盘#@迷盘app  在这里,你也可以创造艺术");
		sp.setImagePath(path);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.SSOSetting(true);
		weibo.share(sp);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param alpha
	 * @param dimAmount
	 */
	public void backgroundAlpha(float alpha,float dimAmount) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = alpha; // 0.0-1.0
		lp.dimAmount = dimAmount;
		// A dim amount only takes effect while FLAG_DIM_BEHIND is set, so the flag is cleared when
		// restoring with 0.
		if (dimAmount > 0) {
			((Activity) context)
			.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * Starts the chosen share, then dismisses the popup; the dismiss fires onDismiss, which resets
	 * the activity to alpha 1 and no dim.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			share(position);
			pop.dismiss();
			return;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is 1 when posted from onComplete and 2 when posted from onError; arg2 and obj are
		// not read here.
		switch (msg.arg1) {
		case 1: {
			String unlockId=lockItemStr;
			CommonUtil.showToast(context, R.string.share_success);
			// Once lock_all is true, a success only shows the toast, with no preference write and
			// no broadcast.
			if (!MirrorApplication.preferences.getBoolean("lock_all", false)) {
				if(CommonUtil.isStringEmpty(lockItemStr)){
					int i;
					// Unlocks the first style whose flag is still true, treating missing keys as
					// locked. For example, with names A, B, C where A is false and B is unset, B
					// is set to false and broadcast.
					for (i = 0; i < MirrorModes.lockStyleNames.length; i++) {
						unlockId=MirrorModes.lockStyleNames[i];
						if(MirrorApplication.preferences.getBoolean(unlockId, true)){
							MirrorApplication.preferences.edit().putBoolean(unlockId, false).commit();
							break;
						}
					}
					// Reached only when no style was still locked; unlockId then holds the last
					// name, and that name is still broadcast.
					if(i==MirrorModes.lockStyleNames.length){//全部解锁
						MirrorApplication.preferences.edit().putBoolean("lock_all", true).commit();
					}
				}else{
					unlockId=lockItemStr;
					MirrorApplication.preferences.edit().putBoolean(lockItemStr, false).commit();
				}
				Intent intent=new Intent("com.lanberix.mirrorpaint.mirrorapplication.unlock");
				intent.putExtra("unlock_id",unlockId);
				context.sendBroadcast(intent);
			}
		}
		break;
		case 2: {	
			CommonUtil.showToast(context, 	R.string.share_failed);
		}
			break;
		}
		// Returning false reports the message as not consumed to UIHandler.
		return false;
	}

	/**
	 * Must run before any share, since every target reads title and path from the fields set here.
	 */
	public void initShareParams(String title, String imagePath, String str) {
		this.title = title;
		this.lockItemStr = str;
		if (!CommonUtil.isStringEmpty(imagePath)) {
			this.path = imagePath;
		} else {
			this.path = copySharePicToFiles(context);
		}

		showShareWindow();
		return;
	}

	/**
	 * A cancelled share posts nothing, so there is no toast and no unlock.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	/**
	 * Reposts the result through UIHandler with this object as the callback, so toasts and
	 * preference writes run in handleMessage rather than in the SDK callback.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform arg0, int type, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = type;
		msg.obj = t;
		Log.i("xcf", "----------action:"+type+",t:"+t);
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Configures the popup and dims the activity, but does not display the popup. The caller shows
	 * it after this returns, and the dim stays until the popup is dismissed.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		GridView gv = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gv.setAdapter(adapter);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// A non-null background is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f,0f);
			}
		});
		backgroundAlpha(0.8f,0.7f);
		gv.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * Both Wechat platforms get BypassApproval set to false before each share. The fixed text and
	 * site link are sent with the image, and the platform object is returned.
	 */
	public Platform wxShare(Context context, String type, int shareType, String title, String text, String imagePath) {
		MobSDK.init(context);
		HashMap<String, Object> devInfo = new HashMap<String, Object>();
		devInfo.put("BypassApproval", false);
		ShareSDK.setPlatformDevInfo("Wechat", devInfo);
		ShareSDK.setPlatformDevInfo("WechatMoments", devInfo);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText("这是一个测试");
		sp.setShareType(shareType);
		sp.setUrl("http://www.artshare.example");
		sp.setImagePath(imagePath);

		Platform platform = ShareSDK.getPlatform(type);
		platform.setPlatformActionListener(this);
		platform.share(sp);
		return platform;
	}
}
