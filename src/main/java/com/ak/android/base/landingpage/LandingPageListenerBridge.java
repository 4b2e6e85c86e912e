/*
 * Adapts ILandingPageListener onto one DynamicObject. Each callback passes its own fixed code and
 * arguments to invoke. When the wrapped object is null, every method does nothing, so a bridge
 * built with null is inert.
 */
package com.ak.android.base.landingpage;

import android.graphics.Bitmap;

import com.ak.android.bridge.DynamicObject;

// Forwards landing page callbacks to a dynamically loaded object by numeric call code.
public final class LandingPageListenerBridge implements ILandingPageListener {

    private final DynamicObject dynamicObject;

    public LandingPageListenerBridge(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    @Override
    public final void onPageExit() {
        if (dynamicObject != null)
            dynamicObject.invoke(52006);
    }

    @Override
    public final void onPageFinished(String url) {
        if (dynamicObject != null)
            dynamicObject.invoke(52003, url);
    }

    @Override
    public final void onPageStarted(String url, Bitmap favicon) {
        if (dynamicObject != null)
            dynamicObject.invoke(52004, url, favicon);
    }

    @Override
    public final void onReceivedError(int errorCode, String description, String failingUrl) {
        if (dynamicObject != null)
            dynamicObject.invoke(52005, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(String url) {
        // The reply is cast to Boolean and unboxed, so the dynamic side must return a non-null
        // Boolean for this code. A null reply throws NullPointerException.
        if (dynamicObject != null)
            return ((Boolean) dynamicObject.invoke(52002, url)).booleanValue();
        // Without a dynamic object, URL loading is never overridden.
        return false;
    }
}
