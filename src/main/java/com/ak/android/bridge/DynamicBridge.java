/*
 * Implements IBridge by routing each SDK entry point through one DynamicObject. Caller-supplied
 * listeners and views are wrapped in proxy objects before they are handed over, and a returned
 * loader handle is wrapped in DynamicNativeAdLoader. With a null DynamicObject the void calls do
 * nothing and the getters return null.
 */
package com.ak.android.bridge;

import android.content.Context;

import com.ak.android.base.landingpage.ActivityBridge;
import com.ak.android.base.landingpage.ILandingPageView;
import com.ak.android.base.landingpage.LandingPageViewProxy;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.nav.NativeAdLoaderListenerProxy;
import com.ak.android.engine.navbase.DynamicNativeAdLoader;
import com.ak.android.engine.navsplash.NativeSplashAdLoaderListener;
import com.ak.android.engine.navsplash.NativeSplashAdLoaderListenerProxy;

// Forwards SDK calls to a dynamically loaded object by numeric call code.
public final class DynamicBridge implements IBridge {

    private final DynamicObject dynamicObject;

    public DynamicBridge(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    @Override
    public final ActivityBridge getActivityBridge() {
        if (dynamicObject != null)
            return (ActivityBridge) dynamicObject.invoke(51004);
        return null;
    }

    @Override
    public final Object getNativeAdLoader(Context context, String name, NativeAdLoaderListener listener) {
        // The reply for this code is cast to DynamicObject and becomes the backing object of a new
        // DynamicNativeAdLoader. The caller's listener is passed wrapped in a
        // NativeAdLoaderListenerProxy rather than directly.
        if (dynamicObject != null)
            return new DynamicNativeAdLoader((DynamicObject)
                    dynamicObject.invoke(51005, context, name, new NativeAdLoaderListenerProxy(listener)));
        else
            return null;
    }

    @Override
    public final void getNativeSplashAd(Context context, String name, int timeout, NativeSplashAdLoaderListener listener) {
        // timeout is autoboxed to Integer by the varargs call, and the listener is wrapped in a
        // NativeSplashAdLoaderListenerProxy. Nothing is returned to the caller.
        if (dynamicObject != null)
            dynamicObject.invoke(51007, context, name, timeout, new NativeSplashAdLoaderListenerProxy(listener));
    }

    @Override
    public final void initSdk(Context context) {
        if (dynamicObject != null)
            dynamicObject.invoke(51001, context);
    }

    @Override
    public final void setChannel(String channel) {
        if (dynamicObject != null)
            dynamicObject.invoke(51009, channel);
    }

    @Override
    public final void setConfig(boolean logEnabled, boolean debugEnabled) {
        // Both flags are autoboxed to Boolean and passed in this order: log first, then debug.
        if (dynamicObject != null)
            dynamicObject.invoke(51002, logEnabled, debugEnabled);
    }

    @Override
    public final void setLandingPageView(ILandingPageView landingPageView) {
        if (dynamicObject != null) {
            // A null view is sent as code 51003 with an empty argument array instead of a proxy
            // wrapping null. A non-null view goes wrapped in LandingPageViewProxy.
            if (landingPageView == null)
                dynamicObject.invoke(51003);
            else
                dynamicObject.invoke(51003, new LandingPageViewProxy(landingPageView));
        }
    }
}
