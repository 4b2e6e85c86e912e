/*
 * Saves a picture into the system gallery on a background thread and reports each result to a
 * Handler as message 9 when MediaStore returns a URL, or 10 when it returns null or throws. run
 * saves from the file path when it is non-empty and then, separately, from the bitmap when it is
 * present and not recycled. A caller that supplies both gets two gallery entries and two messages.
 * Without a caller Handler, the constructor builds one that shows a toast on 9 and ignores 10.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.lanberix.mirrorpaint.mirrorapplication.R;

import java.io.FileNotFoundException;

public class ImageSaveThread extends Thread{
	
	private String mPath;
	private Context mContext;
	private Handler mHandler;
	private Bitmap mBitmap;
	public ImageSaveThread(Context c,String path,Bitmap bitmap, Handler handler){
		mContext=c;
		mPath=path;
		mBitmap = bitmap;
		// new Handler() binds to the Looper of the thread running this constructor, so this branch
		// needs that thread to have one, such as the UI thread, and the toast then appears there.
		if (handler == null) {
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what){
					case 9://图片存储到相册中成功
						getLooper();
						try{
							CommonUtil.showToast(mContext, R.string.save_to_album);
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					}
				}
			};
		}else {
			mHandler = handler;
		}
		
	}
	@Override
	public void run() {
		super.run();
		if(!CommonUtil.isStringEmpty(mPath)){
			try {
				// 以当前时间生成图片名保存到相册中
				String tempName = System.currentTimeMillis() +".jpg";// 图片名称
				ContentResolver cr = mContext.getContentResolver();
				String url = MediaStore.Images.Media.insertImage(cr, mPath, tempName,mContext.getString(R.string.image_from_mipan));

				mHandler.sendEmptyMessage(url != null ? 9 : 10);// 图片存储到相册中成功 / 出错
			} catch (FileNotFoundException e) {
				mHandler.sendEmptyMessage(10);// 保存图片到相册出错
				e.printStackTrace();
			}catch (Exception e) {
				
				mHandler.sendEmptyMessage(10);// 保存图片到相册出错
				e.printStackTrace();

			}
		}
		
		if (mBitmap != null && !mBitmap.isRecycled()) {
			try {
				// 以当前时间生成图片名保存到相册中
				String tempName = System.currentTimeMillis() +".jpg";// 图片名称
				ContentResolver cr = mContext.getContentResolver();

				String url = MediaStore.Images.Media.insertImage(cr, mBitmap, tempName,mContext.getString(R.string.image_from_mipan));

				mHandler.sendEmptyMessage(url != null ? 9 : 10);// 图片存储到相册中成功 / 出错
			}catch (Exception e) {
				
				mHandler.sendEmptyMessage(10);// 保存图片到相册出错
				e.printStackTrace();

			}
		}
		
	}
}
