// Stand-in for the ad network SDK's splash listener (the SDK is not to be had here).
package com.jalvelio.juhe_sdk.interfaces;

import android.view.ViewGroup;

public interface AdViewSplashListener {
    void onAdClose(String key);

    void onAdClick(String key);

    void onAdDisplay(String key);

    void onAdFailed(String s);

    void onAdRecieved(String key);

    void onAdSplashNotifyCallback(String key, ViewGroup viewGroup, int width, int height);
}
