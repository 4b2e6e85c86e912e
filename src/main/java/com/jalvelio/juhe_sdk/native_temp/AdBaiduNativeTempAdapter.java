/*
 * Serves "baidu" template ads. handle builds count entries, each holding a BaiduNativeAdPlacement
 * for the slot's sid, and passes them up through onNativeTemp. Later the host calls setNativeTemp
 * with a container and one entry; an H5 ad view is then fetched for that placement, sized from the
 * AdModel, asked to load, and added to the container. The H5 view's event listener reports
 * failure, display and click back to the base adapter. initAdapter must run first, because it sets
 * the key, context, count and app sid that both paths use.
 */
package com.jalvelio.juhe_sdk.native_temp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.jalvelio.juhe_sdk.AdViewAdRegistry;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.model.natives.NativeTempModel;
import com.jalvelio.juhe_sdk.utils.LogUtils;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.BaiduNativeH5AdViewManager;

import java.util.ArrayList;
import java.util.List;

public class AdBaiduNativeTempAdapter extends AdViewAdapter {

	private Context adContext;
	private String key;
	private int count;
	
	/**
	 * Registers under the key "baidu_nativetemp" only when the H5 ad view class can be loaded;
	 * otherwise Class.forName throws and the stack trace is printed.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> baiduNativeH5AdView = Class.forName("com.baidu.mobads.BaiduNativeH5AdView");

			if (baiduNativeH5AdView != null) {
				registry.registerClass(getAdType() + "_nativetemp",
						AdBaiduNativeTempAdapter.class);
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
		LogUtils.i("handle");
		List<NativeTempModel> list = new ArrayList<NativeTempModel>();
		// Every entry shares the same ap id and AdModel; a count of 0 passes an empty list.
		for (int i = 0; i < count; i++) {
			NativeTempModel nativeTempModel = new NativeTempModel();
			BaiduNativeAdPlacement placement = new BaiduNativeAdPlacement();
			placement.setApId(adModel.getSid());
			nativeTempModel.setOrigin(placement);
			nativeTempModel.setAdModel(adModel);
			list.add(nativeTempModel);
		}
		super.onNativeTemp(key, adModel, list);
	}
	
	@Override
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		super.initAdapter(adViewManager, adModel);
		this.key = adModel.getKeySuffix();
		this.adContext = adViewManager.getAdRationContext(key);
		this.count = adModel.getCount();
		AdView.setAppSid(adContext, adModel.getPid());
	}
	@Override
	public void setNativeTemp(View view, NativeTempModel nativeTempModel) {
		super.setNativeTemp(view, nativeTempModel);
		LogUtils.i("AdBaiduNativeTempAdapter====setNativeTemp");
		// The container is cast to ViewGroup and emptied so that the new ad view becomes its only
		// child.
		if (view != null) {
			((ViewGroup)view).removeAllViews();
		}
		BaiduNativeAdPlacement placement = (BaiduNativeAdPlacement) nativeTempModel.getOrigin();
		int resid = getDrawableResId(adContext, "recmd_blue_bidu");
		// getIdentifier returns 0 when no drawable has that name, and 0 is then passed on as the
		// resource id.
		BaiduNativeH5AdView	nativeH5AdView = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(adContext, placement, resid);
		ViewParent parent = nativeH5AdView.getParent();
		// A View can have only one parent, so a view still attached elsewhere must be detached
		// first, or addView below would throw IllegalStateException.
		if (parent != null) {
				((ViewGroup)parent).removeView(nativeH5AdView);
		}
		nativeH5AdView.setEventListener(new BaiduNativeH5AdView.BaiduNativeH5EventListner() {
			
			@Override
			public void onAdShow() {
			}
			
			@Override
			public void onAdFail(String response) {
				AdBaiduNativeTempAdapter.super.onAdFailed(key, adModel);
			}
			
			@Override
			public void onAdDataLoaded() {
				// The base adapter counts loaded data as a display; onAdShow above reports
				// nothing.
				AdBaiduNativeTempAdapter.super.onAdDisplyed(key, adModel);
			}
			
			@Override
			public void onAdClick() {
				AdBaiduNativeTempAdapter.super.onAdClick(key, adModel);
			}
		});
         
        // This local variable shadows the adapter's field and takes width and height from the
        // entry's own AdModel, which handle set to the same instance.
        AdModel adModel = nativeTempModel.getAdModel();
        RelativeLayout.LayoutParams	layoutParams = new RelativeLayout.LayoutParams(adModel.getWidth(), adModel.getHeight());

        nativeH5AdView.setLayoutParams(layoutParams);
 
        //发起请求，请求相关广告
        RequestParameters.Builder	builder = new RequestParameters.Builder();
        builder.setWidth(adModel.getWidth());
        builder.setHeight(adModel.getHeight());
         
        RequestParameters requestParameters = builder.build();
        nativeH5AdView.makeRequest(requestParameters);
        nativeH5AdView.recordImpression();
        ((ViewGroup) view).addView(nativeH5AdView);
	}
	/**
	 * Returns 0 both when the name is unknown and when the lookup throws.
	 */
	private int getDrawableResId(Context context, String skey) {
		int resid = 0;
		try {
			resid = context.getResources().getIdentifier(skey, "drawable",
					context.getPackageName());
		} catch (Exception e) {
		}
		return resid;
	}
}
