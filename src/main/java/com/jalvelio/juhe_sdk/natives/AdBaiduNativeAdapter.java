/*
 * Fetches "baidu" native feed ads. initAdapter stores the key, context and app sid, and each
 * handle call creates a new BaiduNative request with this adapter as its listener. The listener
 * callbacks give the base adapter either a failure or a list of ads converted into NativeAdModel
 * items. Each item keeps its NativeResponse as origin, so NativeAdModel can later forward
 * impressions and clicks to it.
 */
package com.jalvelio.juhe_sdk.natives;

import android.content.Context;

import com.jalvelio.juhe_sdk.AdViewAdRegistry;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.model.natives.NativeAdModel;
import com.jalvelio.juhe_sdk.utils.JSONUtils;
import com.jalvelio.juhe_sdk.utils.LogUtils;
import com.jalvelio.juhe_sdk.utils.MD5Utils;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AdBaiduNativeAdapter extends AdViewAdapter implements BaiduNative.BaiduNativeNetworkListener {

	private Context adContext;

	private String key;

	/**
	 * Registers as "baidu_native" only if the feed class can be loaded.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> baiduNative = Class
					.forName("com.baidu.mobad.feeds.BaiduNative");

			if (baiduNative != null) {
				registry.registerClass(getAdType() + "_native",
						AdBaiduNativeAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	private static String getAdType() {
		return "baidu";
	}
	@Override
	protected void handle() {
		BaiduNative baidu;
		baidu = new BaiduNative(adContext, adModel.getSid(),
				this);
		// The download confirm policy value is passed through as given, and
		// confirmDownloading(false) is set on the same request.
		RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(3)
        .confirmDownloading(false)
        .build();
		baidu.makeRequest(requestParameters);
	}
	@Override
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		super.initAdapter(adViewManager, adModel);
		this.key = adModel.getKeySuffix();
		this.adContext = adViewManager.getAdRationContext(key);
		AdView.setAppSid(adContext, adModel.getPid());
	}
	@Override
	public void onNativeFail(NativeErrorCode errorCode) {
		LogUtils.i("Baidu failure, ErrorCode=" + errorCode.name());
		try {
			super.onAdFailed(key, adModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNativeLoad(List<NativeResponse> nativesList) {
		try {
			super.onAdReturned(key, adModel, toNativeInfoList(nativesList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On any exception, including a null input list, the method returns null instead of a partial
	 * list, and that null goes to onAdReturned.
	 */
	private List<NativeAdModel> toNativeInfoList(
			List<NativeResponse> nativesList) {
		List<NativeAdModel> list = new ArrayList<NativeAdModel>();
		try {
			for (NativeResponse res : nativesList) {
				NativeAdModel info = new NativeAdModel();
				info.setAdModel(adModel);
				info.setOrigin(res);
				// The id is built from the integer part of the slot's aid; for example, an aid of
				// 12.7 is passed as 12. The aic is the MD5 of that id as text.
				double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
				info.setId(id);
				info.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
				info.setTitle(res.getTitle());
				info.setIconUrl(res.getIconUrl());
				info.setImageUrl(res.getImageUrl());
				info.setAdLogoUrl(res.getAdLogoUrl());
				info.setLogoUrl(res.getBaiduLogoUrl());
				info.setMultiPicUrls(res.getMultiPicUrls());
				info.setDescription(res.getDesc());
				info.setApp(res.isDownloadApp());
				// Availability is checked once here against adContext and stored; it is not
				// refreshed later.
				info.setAdAvailable(res.isAdAvailable(adContext));
				list.add(info);
			}
		} catch(Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
