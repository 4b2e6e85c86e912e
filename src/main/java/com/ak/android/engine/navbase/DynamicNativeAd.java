/*
 * Wraps a DynamicObject as a BaseNativeAd. Getters forward a fixed code and cast the reply, and
 * event methods forward a code with their arguments. A null DynamicObject turns each call into a
 * no-op or a fallback value. The field is protected and final, shared with subclasses.
 */
package com.ak.android.engine.navbase;

import android.app.Activity;
import android.view.View;

import com.ak.android.bridge.DynamicObject;

import org.json.JSONObject;

// Forwards native ad calls to a dynamically loaded object by numeric call code.
public class DynamicNativeAd implements BaseNativeAd {

    protected final DynamicObject dynamicObject;

    public DynamicNativeAd(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    @Override
    public int getAPPStatus() {
        if(dynamicObject != null)
            return (Integer)dynamicObject.invoke(53206);
        return -1;
    }

    @Override
    public int getActionType() {
        if(dynamicObject != null)
            return (Integer)dynamicObject.invoke(53205);
        return -1;
    }

    @Override
    public JSONObject getContent() {
        if(dynamicObject != null)
            return (JSONObject)dynamicObject.invoke(53201);
        // With no object an empty JSONObject is returned, never null.
        return new JSONObject();
    }

    @Override
    public int getProgress() {
        if(dynamicObject != null)
            return (Integer)dynamicObject.invoke(53207);
        // The fallback here is 0, unlike the -1 of the status and action getters.
        return 0;
    }

    @Override
    public void onAdClick(Activity activity, View view) {
        if(dynamicObject != null)
            dynamicObject.invoke(53202, activity, view);
    }

    @Override
    public void onAdClosed() {
        if(dynamicObject != null)
            dynamicObject.invoke(53204);
    }

    @Override
    public void onAdShowed(View view) {
        if(dynamicObject != null)
            dynamicObject.invoke(53203, view);
    }

}
