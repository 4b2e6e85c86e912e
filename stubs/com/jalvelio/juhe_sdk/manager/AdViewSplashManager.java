// Stand-in for the ad network SDK's splash manager: no ad network is reached here, so every
// request answers onAdFailed and the splash countdown goes on.
package com.jalvelio.juhe_sdk.manager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalvelio.juhe_sdk.interfaces.AdViewSplashListener;

public class AdViewSplashManager {
    private static AdViewSplashManager instance;

    public static AdViewSplashManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewSplashManager();
        }
        return instance;
    }

    public void requestAd(Context context, String appId, RelativeLayout container, AdViewSplashListener listener) {
        listener.onAdFailed("no ad network: " + appId);
    }
}
