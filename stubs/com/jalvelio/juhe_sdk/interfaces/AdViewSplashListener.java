// Stand-in for the ad network SDK's splash listener (the SDK is not to be had here).
package com.jalvelio.juhe_sdk.interfaces;

import android.view.ViewGroup;

public interface AdViewSplashListener {
    void onAdClose(String s);

    void onAdClick(String s);

    void onAdDisplay(String s);

    void onAdFailed(String s);

    void onAdRecieved(String s);

    void onAdSplashNotifyCallback(String s, ViewGroup viewGroup, int i, int i1);
}
