package com.ak.android.engine.navbase;

import com.ak.android.bridge.DynamicObject;

// Receives callbacks from the dynamically loaded loader and dispatches them to the listener.
public class BaseNativeAdLoaderProxy implements DynamicObject {

    protected BaseNativeAdLoaderListener listener;

    public BaseNativeAdLoaderProxy(BaseNativeAdLoaderListener l) {
        this.listener = l;
    }

    @Override
    public Object invoke(int code, Object... args) {
        if (listener != null) {
            switch (code) {
                // Expects an Integer error code and a String message; all other codes are ignored,
                // and every call returns null.
                case 53052:
                    listener.onAdLoadFailed((Integer) args[0], (String) args[1]);
                    break;
            }
        }
        return null;
    }
}
