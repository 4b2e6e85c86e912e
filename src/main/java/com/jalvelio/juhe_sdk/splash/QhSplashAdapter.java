/*
 * Adapts a splash-ad SDK to the AdViewAdapter reporting flow. load registers this class under a
 * platform key when the SDK's native splash class can be loaded. initAdapter starts the SDK,
 * stores the key suffix and activity, and requests a splash ad up front. handle then builds an
 * AdSplash in the splash manager's view group with this adapter as listener, so initAdapter has to
 * run before handle. Each SDK callback is passed on to the base class's reporting method with the
 * stored key suffix and model, and exceptions from it are only printed.
 */
package com.jalvelio.juhe_sdk.splash;

import android.app.Activity;

import com.ak.android.shell.AKAD;
import com.jalvelio.juhe_sdk.AdViewAdRegistry;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.manager.AdViewManager;
import com.jalvelio.juhe_sdk.manager.AdViewSplashManager;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.utils.LogUtils;

public class QhSplashAdapter extends AdViewAdapter implements AdSplash.SplashAdListener {
    private String keySuffix;
    private Activity activity;

    public static void load(AdViewAdRegistry registry) {
        try {
            // 确认 360 有开屏广告类且带开屏
            if (Class.forName("com.ak.android.engine.navsplash.NativeSplashAd") != null) {
                // The registered key comes out as "qihu_spread".
                registry.registerClass(getPlatformName() + "_spread", QhSplashAdapter.class);
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void handle() {
        // The activity comes from getAdRationContext in initAdapter; without one, failure is
        // reported at once and no splash is built.
        if (activity == null) {
            super.onAdFailed(keySuffix, adModel);
            return;
        }
        // The cast requires the referenced manager to be an AdViewSplashManager, because the
        // splash is placed into its viewGroup.
        new AdSplash(activity, ((AdViewSplashManager) adViewManagerReference.get()).viewGroup, adModel.getSid(), this);
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel model) {
        AKAD.initSdk(adViewManager.getContext(), true, true);
        super.initAdapter(adViewManager, model);
        keySuffix = model.getKeySuffix();
        activity = (Activity) adViewManager.getAdRationContext(keySuffix);
        AKAD.getNativeSplashAd(activity, adModel.getSid(), 1, null);
    }

    private static String getPlatformName() {
        return "qihu";
    }

    @Override
    public void onAdClick() {
        try {
            super.onAdClick(keySuffix, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDismissed() {
        try {
            super.onAdClosed(keySuffix, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailed(String msg) {
        LogUtils.i(msg);
        try {
            super.onAdFailed(keySuffix, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdPresent() {
        try {
            // Presenting counts as both received and displayed, reported in that order.
            super.onAdRecieved(keySuffix, adModel);
            super.onAdDisplyed(keySuffix, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
