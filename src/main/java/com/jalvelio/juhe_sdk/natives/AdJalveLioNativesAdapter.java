/*
 * Fetches "diankai" native ads through NativeAdManager. initAdapter sets the key, context, count
 * and the static app key, and handle builds one manager on first use and loads ads through it.
 * Loaded DKNativeResponse lists are converted into NativeAdModel items for onAdReturned, and a
 * failure calls onAdFailed. NativeAdModel matches the "diankai" tag to cast origin back to
 * DKNativeResponse.
 */
package com.jalvelio.juhe_sdk.natives;

import android.content.Context;

import com.jalvelio.adsdk.view.AdManager;
import com.jalvelio.adsdk.view.natives.DKNativeResponse;
import com.jalvelio.adsdk.view.natives.NativeAdLoadListener;
import com.jalvelio.adsdk.view.natives.NativeAdManager;
import com.jalvelio.juhe_sdk.AdViewAdRegistry;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.model.natives.NativeAdModel;
import com.jalvelio.juhe_sdk.utils.JSONUtils;
import com.jalvelio.juhe_sdk.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class AdJalveLioNativesAdapter extends AdViewAdapter implements
		NativeAdLoadListener {
	
	private int count;
	
	private String key;

	private Context mContext;

	private NativeAdManager nativeAdManager;
	
	
	/**
	 * Registers as "diankai_native" only if the manager class can be loaded.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> nativeAdManagerClass = Class
					.forName("com.jalvelio.adsdk.view.natives.NativeAdManager");

			if (nativeAdManagerClass != null) {
				registry.registerClass(getAdType() + "_native",
						AdJalveLioNativesAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	protected void handle() {
		if (nativeAdManager == null) {
			// The count and sid are fixed when the manager is first built; later handle calls
			// reuse it, so a changed count is not applied.
			nativeAdManager = new NativeAdManager(mContext, adModel.getSid(), count, this);
		}
		// The never-confirm policy is applied again before every load.
		nativeAdManager.setDownAPPConfirmPolicy(NativeAdManager.DOWNLOAD_APP_CONFIRM_NEVER);
		nativeAdManager.loadAd();
	}

	@Override
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		super.initAdapter(adViewManager, adModel);
		this.key = adModel.getKeySuffix();
		this.mContext = adViewManager.getAdRationContext(key);
		this.count = this.adModel.getCount();
		// The app key is set through a static call on AdManager, not on this adapter's manager
		// instance.
		AdManager.setAppKey(adModel.getPid());
		
	}
	@Override
	public void onNativeLoad(List<DKNativeResponse> nativesList) {
		try {
			super.onAdReturned(key, adModel, toNativeInfoList(nativesList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNativeFail() {
		try {
			super.onAdFailed(key, adModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getAdType() {
		return "diankai";
	}

	private List<NativeAdModel> toNativeInfoList(
			List<DKNativeResponse> nativesList) {
		List<NativeAdModel> list = new ArrayList<NativeAdModel>();
		try {
			for (DKNativeResponse res : nativesList) {
				NativeAdModel info = new NativeAdModel();
				info.setAdModel(adModel);
				info.setOrigin(res);
				double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
				info.setId(id);
				info.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
				info.setTitle(res.getTitle());
				info.setIconUrl(res.getIconUrl());
				info.setImageUrl(res.getImageUrl());
				info.setAdLogoUrl(res.getAdLogoUrl());
				// The SDK's ad icon is stored as logoUrl, while adLogoUrl takes the SDK's separate
				// ad logo URL.
				info.setLogoUrl(res.getAdIcon());
				info.setDescription(res.getDesc());
				info.setApp(res.isDownloadApp());
				list.add(info);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception discards the whole list, and null is then passed to onAdReturned.
			list = null;
		}
		return list;
	}

}
