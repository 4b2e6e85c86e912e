/*
 * Wraps one ad returned by a network SDK, holding the raw SDK object in origin next to the display
 * fields the adapters copy out of it, and passes impression and click events back to that SDK. The
 * network tag from adModel.getNa() decides which SDK type origin is cast to, so the tag and origin
 * must match; otherwise the cast throws and the exception is only printed. After a successful SDK
 * call, onDisplay and onClick each schedule a report through the HttpRequest scheduler, and
 * onVisibile schedules its own report. The flags isShow, isClick and isVisibile limit each of
 * these reports to one per instance.
 */
package com.jalvelio.juhe_sdk.model.natives;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ak.android.engine.nav.NativeAd;
import com.jalvelio.adsdk.view.natives.DKNativeResponse;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.utils.HttpRequest;
import com.jalvelio.juhe_sdk.utils.LogUtils;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;

import java.util.List;

public class NativeAdModel {
	
	/**
	 * Only read by the touch listener installed in the "sogou" branch of onDisplay; it may stay
	 * null, and then touches are not forwarded.
	 */
	private AdClient adClient;
	
	/**
	 * Raw ad object from the SDK named by adModel's network tag, for example a NativeResponse for
	 * "baidu" or a NativeADDataRef for "gdt".
	 */
	private Object origin;
	
	/**
	 * The adapters give the same AdModel to every item they build from one load, so the setAid and
	 * setAic calls below overwrite values shared by all of those items.
	 */
	private AdModel adModel;
	
	private boolean isAdAvailable;

	private String title;
	
	private String description;
	
	private String iconUrl;
	
	private String imageUrl;
	
	private String adLogoUrl;
	
	private String logoUrl;
	
	private boolean isApp;
	
	private List<String> multiPicUrls;
	
	
	/**
	 * One-shot guards: once set, they stay true for this instance, so later calls still reach the
	 * SDK but send no further report.
	 */
	private boolean isClick = false;
	private boolean isShow = false;
	private boolean isVisibile = false;

	/**
	 * Set by the adapters from JSONUtils.getRandom; an id below 1.0 stops the display and click
	 * reports.
	 */
	private double id; 
	
	/**
	 * The adapters set this to the MD5 of String.valueOf(id); for example, an id of 5.0 hashes the
	 * text "5.0".
	 */
	private String aic;

	public AdClient getAdClient() {
		return adClient;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public Object getOrigin() {
		return origin;
	}

	public boolean isAdAvailable() {
		return isAdAvailable;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isApp() {
		return isApp;
	}

	public List<String> getMultiPicUrls() {
		return multiPicUrls;
	}

	public double getId() {
		return id;
	}

	public String getAic() {
		return aic;
	}

	public void setAdClient(AdClient adClient) {
		this.adClient = adClient;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public void setAdAvailable(boolean isAdAvailable) {
		this.isAdAvailable = isAdAvailable;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public void setMultiPicUrls(List<String> multiPicUrls) {
		this.multiPicUrls = multiPicUrls;
	}

	public void setId(double id) {
		this.id = id;
	}

	public void setAic(String aic) {
		this.aic = aic;
	}
	
	public String getAdLogoUrl() {
		return adLogoUrl;
	}

	public void setAdLogoUrl(String adLogoUrl) {
		this.adLogoUrl = adLogoUrl;
	}

	public AdModel getAdModel() {
		return adModel;
	}

	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}

	public void onDisplay(View view) {
		try {
			boolean action = false;
			
			if ("baidu".equals(adModel.getNa())) {
				((NativeResponse) origin).recordImpression(view);
				action = true;
			} else if ("gdt".equals(adModel.getNa())) {
				((NativeADDataRef) origin).onExposured(view);
				action = true;
			} else if ("diankai".equals(adModel.getNa())) {
				((DKNativeResponse) origin).recordImpression(view);
				action = true;
			} else if ("qihu".equals(adModel.getNa())) {
				((NativeAd) origin).onAdShowed(view);
				action = true;
			} else if ("sogou".equals(adModel.getNa())) {
				((AdData)origin).onAdImpression(view.getContext());
				action = true;
				// The listener returns false, so the touch stays unconsumed and the view's own
				// click handling still runs after adClient gets the event.
				View.OnTouchListener listener = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (adClient != null) {
							adClient.onTouch(event);
						}
						return false;
					}
				};
				view.setOnTouchListener(listener);
			} else {
				LogUtils.i("type can not find ");
			}
			
			
			
			// isShow is set before the id check, so an id under 1.0 marks the ad as shown without
			// sending a report, and later calls will not report either.
			if (action && !isShow) {
				isShow = true;
				if (getId() < 1.0) {
					return;
				}
				// The id and aic are written into the shared AdModel just before the report is
				// scheduled, so the runnable sees this item's values.
				adModel.setAid(getId());
				adModel.setAic(getAic());
				HttpRequest.getHttpRequest(view.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable(view.getContext(), "http://s.r.report.example/", adModel,String.valueOf(getId())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Unlike onDisplay and onClick, this calls no SDK method and does not skip ids below 1.0; it only
 * sends one visibility report per instance.
 */
public void onVisibile(View view) {
		
		if (isVisibile) {
			return ;
		}
		isVisibile = true;
		adModel.setAid(getId());
		adModel.setAic(getAic());
		HttpRequest.getHttpRequest(view.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable(view.getContext(), "http://sva.r.report.example/", adModel, String.valueOf(getId())));
	}

	public void onClick(View view) {
		try {
			boolean action = false;
			
			if ("baidu".equals(adModel.getNa())) {
				((NativeResponse) origin).handleClick(view);
				action = true;
			} else if ("gdt".equals(adModel.getNa())) {
				((NativeADDataRef) origin).onClicked(view);
				action = true;
			} else if ("diankai".equals(adModel.getNa())) {
				((DKNativeResponse) origin).handleClick(view);
				action = true;
			} else if ("qihu".equals(adModel.getNa())) {
				((NativeAd) origin).onAdClick((Activity) view.getContext(), view);
				action = true;
			} else if ("sogou".equals(adModel.getNa())) {
				((AdData)origin).onAdClick((Activity) view.getContext());
				action = true;
			} else {
				LogUtils.i("type can not find ");
			}
			// Same one-shot rule as in onDisplay: the flag is set first, and then an id below 1.0
			// returns without reporting.
			if (action && !isClick) {
				isClick = true;
				if (getId() < 1.0) {
					return;
				}
				adModel.setAid(getId());
				adModel.setAic(getAic());
				HttpRequest.getHttpRequest(view.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable(view.getContext(), "http://c.r.report.example/", adModel,String.valueOf(getId())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
