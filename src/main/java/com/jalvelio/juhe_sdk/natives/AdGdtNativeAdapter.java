/*
 * Fetches "gdt" native ads. initAdapter caches the key, count and context; handle creates one
 * NativeAD on first use and asks it for count ads on every call. The listener callbacks fail the
 * slot, pass converted NativeAdModel items up through onAdReturned, or forward a change in an ad's
 * app status after narrowing it through normalizeAppStatus. Each item keeps its NativeADDataRef as
 * origin for later exposure and click calls.
 */
package com.jalvelio.juhe_sdk.natives;

import android.content.Context;
import android.util.Log;

import com.jalvelio.juhe_sdk.AdViewAdRegistry;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.model.natives.NativeAdModel;
import com.jalvelio.juhe_sdk.utils.JSONUtils;
import com.jalvelio.juhe_sdk.utils.MD5Utils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdGdtNativeAdapter extends AdViewAdapter implements
		NativeAD.NativeAdListener {

	private Context adContext;

	private NativeAD nativeAd;
	private String key;
	private int count;

	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> nativeAd = Class
					.forName("com.qq.e.ads.nativ.NativeAD");

			if (nativeAd != null) {
				registry.registerClass(getAdType() + "_native",
						AdGdtNativeAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	private static String getAdType() {
		return "gdt";
	}
	@Override
	protected void handle() {
		if(nativeAd == null) {
			// Created once and reused, so pid and sid come from the AdModel present on the first
			// handle call.
			nativeAd = new NativeAD(adContext, adModel.getPid(), adModel.getSid(), this);
			nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
		}
		nativeAd.loadAD(count);
		Log.i("AdGdt", ">>>>>>>>>>>>>.load===" + count);
	}
	@Override
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		super.initAdapter(adViewManager, adModel);
		// Reads from this.adModel, the field set by super.initAdapter, rather than from the
		// parameter.
		this.key = this.adModel.getKeySuffix();
		this.count = this.adModel.getCount();
		adContext = adViewManager.getAdRationContext(key);
	}
	
		@Override
		public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
			Log.i("AdGdt", "error===" + error.getErrorCode()+error.getErrorMsg() );
			try {
				super.onAdFailed(key, adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> list) {
			// A null list from toNativeInfoList is passed on unchanged.
			super.onAdReturned(key, adModel, toNativeInfoList(list));
		}

		@Override
		public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
			// For example, a status of 8 is forwarded as 8, while a status of 2 is forwarded as
			// -1.
			int appStatus = normalizeAppStatus(nativeADDataRef.getAPPStatus());
			try {
				onAdStatusChanged(key, adModel, appStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNoAD(AdError error) {
			Log.i("AdGdt", "noad===" + error.getErrorCode() + error.getErrorMsg());
			try {
				onAdFailed(key, adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * 只保留 4、8、16 三种状态值，其余一律返回 -1。
	*/
	private int normalizeAppStatus(int appStatus) {
		if (appStatus == 4 || appStatus == 8 || appStatus == 16) {
			return appStatus;
		}
		return -1;
	}


	/**
	 * Any exception makes the whole result null rather than a partial list.
	 */
	private List<NativeAdModel> toNativeInfoList(
			List<NativeADDataRef> nativesList) {
		List<NativeAdModel> list = new ArrayList<NativeAdModel>();
		try {
			for (NativeADDataRef res : nativesList) {
				NativeAdModel info = new NativeAdModel();
				info.setAdModel(adModel);
				info.setOrigin(res);
				double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
				info.setId(id);
				info.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
				info.setTitle(res.getTitle());
				info.setIconUrl(res.getIconUrl());
				info.setImageUrl(res.getImgUrl());
				info.setDescription(res.getDesc());
				// adLogoUrl and logoUrl are not set for these items and stay null.
				info.setMultiPicUrls(res.getImgList());
				info.setApp(res.isAPP());
				list.add(info);
			}
		} catch(Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
