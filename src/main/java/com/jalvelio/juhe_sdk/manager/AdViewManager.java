/*
 * Coordinates ad loading for several ad formats, each keyed by an ad key plus a format suffix such
 * as "_banner", "_instl", "_native", "_nativetemp" or "_spread". Static maps shared by every
 * manager hold the rations sent by the server, one listener map per format, and soft-referenced
 * adapters and layouts. init creates those maps, stores the configuration and requests rations
 * asynchronously, and AdRequestListener fills AdRationList when the response succeeds. A
 * LoadAdRunnable then checks that a ration exists, picks a weighted AdModel, marks it active and
 * posts RequestPlatformAd to the main thread, which calls the subclass's handle. Adapter events
 * come back through AdInnerCallBack, which calls the matching listener method by reflection and
 * schedules ReportRunnable tasks for display, click, failure and returned-ad reports.
 */
package com.jalvelio.juhe_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvelio.juhe_sdk.SDKConfiguration;
import com.jalvelio.juhe_sdk.adapters.AdViewAdapter;
import com.jalvelio.juhe_sdk.interfaces.AdViewBannerListener;
import com.jalvelio.juhe_sdk.interfaces.AdViewInterListener;
import com.jalvelio.juhe_sdk.interfaces.AdViewNativeListener;
import com.jalvelio.juhe_sdk.interfaces.AdViewNativeTempListener;
import com.jalvelio.juhe_sdk.interfaces.AdViewSplashListener;
import com.jalvelio.juhe_sdk.interfaces.InnerCallback;
import com.jalvelio.juhe_sdk.interfaces.RequestListener;
import com.jalvelio.juhe_sdk.model.AdModel;
import com.jalvelio.juhe_sdk.model.AdRation;
import com.jalvelio.juhe_sdk.utils.HttpRequest;
import com.jalvelio.juhe_sdk.utils.LogUtils;
import com.jalvelio.juhe_sdk.utils.ScreenUtils;
import com.jalvelio.juhe_sdk.view.AdViewLayout;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AdViewManager {

    /**
     * Rations keyed by ad key plus format suffix, for example "abc_banner", and filled only by
     * AdRequestListener.onSuccess. The map stays null until init runs, so every lookup here except
     * hasConfig needs init to have been called first.
     */
    private static HashMap<String, AdRation> AdRationList = null;

    /**
     * One listener map per format, keyed by key plus suffix. setAdListener fills them and
     * getAdInteface reads them; each map is created in init.
     */
    private static HashMap bannerListenerList = null;
    private static HashMap instlListenerList = null;
    private static HashMap nativeListenerList = null;
    private static HashMap nativeTempListenerList = null;
    private static HashMap splashListenerList = null;

    // adapters are held through soft references
    private static HashMap adAdapterList = new HashMap();

    /**
     * Values are SoftReference wrappers around AdViewLayout, keyed by keySuffix; getView builds a
     * new layout whenever the entry is absent or its referent has been collected.
     */
    private static HashMap adLayoutList = new HashMap();

    /**
     * Static and replaced by each init call, so the configuration passed last applies to all
     * managers; ReportRunnable also reads appKey and channel from it.
     */
    private static SDKConfiguration configuration;

    protected Context mContext;

    /**
     * Bound to the main looper; LoadAdRunnable posts RequestPlatformAd through it so handle runs
     * on the UI thread.
     */
    protected Handler handler = null;

    /**
     * Keeps the application context rather than the caller's, so a manager holds no Activity;
     * per-request contexts are stored on the ration instead.
     */
    public AdViewManager(Context context) {
        mContext = context.getApplicationContext();
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static SDKConfiguration getConfiguration() {
        return configuration;
    }

    // 获取广告类型后缀
    private static String getSuffix(AdModel adModel) {
        if (adModel == null) {
            return null;
        } else {
            return adModel.getKeySuffix().replace(adModel.getKey(), "");
        }
    }

    /**
     * Attaches the caller's context to the ration for key, so getAdRationContext and the public
     * getView can use it later; does nothing when no ration exists for key.
     */
    private void setAdRationContext(String key, Context context) {
        if (AdRationList.size() != 0) {
            if (AdRationList.get(key) != null) {
                AdRationList.get(key).setContextReference(context);
            }
        }
    }

    /**
     * Places a banner view in the layout. A keySuffix without "_banner" gets it appended, so "abc"
     * becomes "abc_banner" while "abc_banner" is kept as is. Old children are removed first, so
     * when no active ad exists the layout is left empty.
     */
    public void addSubView(AdViewLayout layout, View an, String keySuffix) {
        if (layout != null && an != null) {
            layout.removeAllViews();
            if (keySuffix.endsWith("_banner") == false) {
                keySuffix = keySuffix + "_banner";
            }

            AdModel activeAd = getAcitveAd(keySuffix);
            if (activeAd == null) {
                LogUtils.i("activaAd is null");
                return;
            }
            RelativeLayout.LayoutParams relParams = null;
            final String speciaSign = "gdt";
            // For an active ad whose network name is "gdt", ordinal 1 of adGdtSize fixes the
            // height at 50 density-independent pixels converted by screen density (density 2.0
            // gives 100 px); any other ordinal wraps content. Other networks always wrap content.
            if (speciaSign.equals(activeAd.getNa())) {
                switch (configuration.adGdtSize.ordinal()) {
                    case 1:
                        relParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0 * ScreenUtils
                                .getScreenDensity(getContext())));
                        relParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                                RelativeLayout.TRUE);
                        break;
                    default:
                        relParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        relParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                                RelativeLayout.TRUE);
                        break;
                }
            } else {
                relParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE);
            }

            // Inserted at index 0, then updateRation passes the layout the model now on display.
            layout.addView(an, 0, relParams);
            layout.updateRation(activeAd);
        }
    }

    /**
     * Returns the model that LoadAdRunnable marked active for this keySuffix, or null when no
     * ration is stored for it.
     */
    protected synchronized AdModel getAcitveAd(String key) {
        return AdRationList.get(key) == null ? null
                : AdRationList.get(key).getActiveAd();
    }

    /**
     * Finds the listener registered for a format. The suffix is appended unless the key already
     * ends in a known suffix: ("abc", "_instl") looks up "abc_instl", while ("abc_instl",
     * "_instl") is used unchanged. An empty or unknown suffix logs and returns null.
     */
    public Object getAdInteface(String key, String suffix) {
        Object obj = null;
        LogUtils.i(key + "  :  " + suffix);
        if (!TextUtils.isEmpty(suffix)) {
            if (key.endsWith("_banner") == false
                    && key.endsWith("_instl") == false
                    && key.endsWith("_native") == false
                    && key.endsWith("_spread") == false
                    && key.endsWith("_nativetemp") == false) {
                key = key + suffix;
            }
        }
        if (suffix.equals("_banner")) {
            obj = bannerListenerList.get(key);
        } else if (suffix.equals("_instl")) {
            obj = instlListenerList.get(key);
        } else if (suffix.equals("_native")) {
            obj = nativeListenerList.get(key);
        } else if (suffix.equals("_spread")) {
            obj = splashListenerList.get(key);
        } else if (suffix.equals("_nativetemp")) {
            obj = nativeTempListenerList.get(key);
        } else {
            LogUtils.i("error suffix");
        }
        return obj;
    }

    /**
     * Picks one model by weight. Null or empty lists give null and a single model is returned
     * whatever its weight. Otherwise seed is drawn from 1..sum and the first model whose running
     * total reaches it wins: weights 3, 1, 6 give sum 10, and seed 4 passes 3, then reaches 4 on
     * the second model. A zero sum returns the first model. A negative sum leaves seed at 0, and
     * if no total reaches it the loop ends on the last model. onAdFailed halves a model's weight,
     * so failing networks get picked less.
     */
    protected synchronized AdModel getAdModel(AdRation adRation) {
        AdModel ad = null;
        if (adRation == null || adRation.getRationList() == null
                || adRation.getRationList().size() == 0) {
            LogUtils.i("getAdModel is null");
            return null;
        }
        if (adRation.getRationList().size() == 1) {
            ad = adRation.getRationList().get(0);
        } else {
            int sum = 0;
            // Sum the weights of all candidates
            for (AdModel ad1 : adRation.getRationList()) {
                sum += ad1.getPr();
            }
            if (sum != 0) {
                int seed = 0;
                if (sum > 0) {
                    seed = new Random().nextInt(sum) + 1;
                }
                int pr = 0;

                for (AdModel ad1 : adRation.getRationList()) {
                    ad = ad1;
                    pr += ad1.getPr();
                    if (pr >= seed) {
                        break;
                    }
                }
                LogUtils.i(ad.getNa() + ";pr" + ad.getPr());
                return ad;
            } else {
                ad = adRation.getRationList().get(0);
            }
        }

        return ad;
    }

    protected synchronized AdRation getAdRation(String key) {
        return AdRationList.get(key);
    }

    /**
     * Returns the context stored by setAdRationContext, which is null if none was stored; a ration
     * must exist for key.
     */
    public Context getAdRationContext(String key) {
        LogUtils.i("key=============getAdRationContext" + key);
        return AdRationList.get(key).getContextReference() == null ? null
                : AdRationList.get(key).getContextReference();
    }

    /**
     * Unwraps the adapter saved by storeAdapter; null when none was stored or the soft reference
     * has been cleared under memory pressure.
     */
    public AdViewAdapter getAdViewAdapter(String key) {
        return adAdapterList.get(key) == null ? null
                : (AdViewAdapter) ((SoftReference) adAdapterList.get(key))
                .get();
    }

    /**
     * Maps a format suffix to its listener interface; an unknown suffix gives null, and
     * notifyInterface then does nothing.
     */
    protected Class getClassType(String suffix) {
        Class classType = null;
        if (suffix.equals("_banner")) {
            classType = AdViewBannerListener.class;
        } else if (suffix.equals("_instl")) {
            classType = AdViewInterListener.class;
        } else if (suffix.equals("_native")) {
            classType = AdViewNativeListener.class;
        } else if (suffix.equals("_spread")) {
            classType = AdViewSplashListener.class;
        } else if (suffix.equals("_nativetemp")) {
            classType = AdViewNativeTempListener.class;
        }
        return classType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Executor obtained through HttpRequest for this manager's context; every report task in
     * AdInnerCallBack runs on it.
     */
    protected ScheduledExecutorService getScheduler() {
        return HttpRequest.getHttpRequest((AdViewManager.this.getContext()))
                .getScheduler();
    }

    /**
     * Reuses the layout cached for keySuffix and builds a new one only when none is cached or the
     * soft reference was cleared. A new layout gets a close button only when bannerSwitcher is
     * CANCLOSED, and a cached layout keeps the manager it was built with. The current active ad is
     * pushed into it each time. Any exception is printed and whatever adLayout holds at that
     * point, possibly null, is returned.
     */
    protected synchronized AdViewLayout getView(Context context,
                                                AdViewManager adViewManager, String keySuffix) {
        AdViewLayout adLayout = null;
        try {
            if (adLayoutList == null) {
                adLayoutList = new HashMap();
            }

            if (adLayoutList.get(keySuffix) != null) {
                adLayout = (AdViewLayout) ((SoftReference) adLayoutList
                        .get(keySuffix)).get();
            }
            if (adLayout == null) {
                adLayout = new AdViewLayout(context, adViewManager);
                if (configuration.bannerSwitcher == SDKConfiguration.BannerSwitcher.CANCLOSED) {
                    adLayout.setCloceBtn(true);
                } else {
                    adLayout.setCloceBtn(false);
                }
                adLayoutList.put(keySuffix, new SoftReference(adLayout));
            }

            AdModel acitveAd = getAcitveAd(keySuffix);
            if (acitveAd != null) {
                adLayout.updateRation(acitveAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adLayout;
    }

    /**
     * Uses the context stored for keySuffix by setAdRationContext, so LoadAdRunnable must have
     * stored one for a non-null context to be used.
     */
    public synchronized AdViewLayout getView(AdViewManager adViewManager, String keySuffix) {
        Context context = getAdRationContext(keySuffix);
        return getView(context, adViewManager, keySuffix);
    }

    /**
     * Called on the main thread by RequestPlatformAd once LoadAdRunnable has marked an active ad;
     * the subclass requests that ad from its network.
     */
    protected abstract void handle(String key);

    /**
     * True only after init has created the map and the config response has stored a ration for
     * key; until then LoadAdRunnable reports onAdFailed.
     */
    protected boolean hasConfig(String key) {
        return AdRationList != null && AdRationList.size() != 0 && AdRationList.get(key) != null ? true
                : false;

    }

    /**
     * Stores the configuration for all managers, creates any map that is still null while keeping
     * the contents of existing ones, and starts the asynchronous ration request. Rations arrive
     * later through AdRequestListener, so loading straight after init can find no config.
     */
    protected void init(SDKConfiguration configuration, String pid,
                        String host) {

        AdViewManager.configuration = configuration;

        if (adAdapterList == null) {
            adAdapterList = new HashMap();
        }
        if (AdRationList == null) {
            AdRationList = new HashMap();
        }
        if (adLayoutList == null) {
            adLayoutList = new HashMap();
        }
        if (bannerListenerList == null) {
            bannerListenerList = new HashMap();
        }
        if (instlListenerList == null) {
            instlListenerList = new HashMap();
        }
        if (nativeListenerList == null) {
            nativeListenerList = new HashMap();
        }
        if (nativeTempListenerList == null) {
            nativeTempListenerList = new HashMap();
        }
        if (splashListenerList == null) {
            splashListenerList = new HashMap();
        }

        // Sends appKey, pid, host and channel; the result goes only to AdRequestListener.
        HttpRequest.getHttpRequest((AdViewManager.this.getContext()))
                .doPostAsyn("http://s.a.adserver.example/", configuration.appKey, pid,
                        host, configuration.channel, new AdRequestListener());
    }

    /**
     * Calls interfaceName on obj through classType, the listener interface from getClassType. A
     * null obj logs and returns. When several methods of that name and argument count match, the
     * last one in getMethods order is the one invoked.
     */
    protected void invokeInterface(Class classType, String interfaceName,
                                   Object obj, Object[] args) {
        try {
            if (obj == null) {
                LogUtils.i("interface is null");
                return;
            }
            // Parameter types are taken from the runtime classes of args. A listener method of that
            // name matches when each declared type takes its argument: a supertype or interface of
            // its class, or a primitive for its boxed value, which invoke unboxes. Any failure,
            // including a null argument or no such method, is printed and the call is dropped.
            Class[] clsses = new Class[args.length];
            int index = 0;
            for (Object arg : args) {
                clsses[index++] = arg.getClass();
            }
            {
                LogUtils.i("  Class Name  " + classType.getName()
                        + "     methodName== " + interfaceName);
                Method m = null;
                for (Method candidate : classType.getMethods()) {
                    Class[] types = candidate.getParameterTypes();
                    boolean match = candidate.getName().equals(interfaceName)
                            && types.length == clsses.length;
                    for (int i = 0; match && i < types.length; i++) {
                        match = types[i].isPrimitive() || types[i].isAssignableFrom(clsses[i]);
                    }
                    if (match) {
                        m = candidate;
                    }
                }
                m.invoke(obj, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the interface from suffix and the listener through getAdInteface on the given
     * manager, then invokes by name with args; an unknown suffix does nothing.
     */
    protected void notifyInterface(AdViewManager adViewManager, String key,
                                   String suffix, String interfaceName, Object[] args) {
        Class classType = getClassType(suffix);
        if (classType != null) {
            invokeInterface(classType, interfaceName,
                    adViewManager.getAdInteface(key, suffix), args);
        }

    }

    /**
     * Places a view sized from configuration.adSize. Ordinal 1 uses the full screen width and
     * width / 6.4 as height, so 1080 px gives 168; ordinal 2 is 480 by 75 scaled by density, 1440
     * by 225 at density 3; ordinal 3 is 729 by 90, 1458 by 180 at density 2. Other ordinals use
     * match_parent by wrap_content. A null layout, view or model does nothing, and exceptions are
     * printed.
     */
    public void pushSubView(AdViewLayout adLayout, View an, AdModel activeAd) {
        try {

            if (adLayout != null) {
                if (an != null) {
                    if (activeAd == null) {
                        return;
                    }

                    RelativeLayout.LayoutParams relParams = null;
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    switch (configuration.adSize.ordinal()) {
                        case 1: {
                            width = ScreenUtils.getScreenWidth(getContext());
                            height = (int) (width / 6.4);

                            break;
                        }
                        case 2: {
                            width = (int) (480.0 * ScreenUtils
                                    .getScreenDensity(getContext()));
                            height = (int) (75.0 * ScreenUtils
                                    .getScreenDensity(getContext()));
                            break;
                        }
                        case 3: {
                            width = (int) (729.0 * ScreenUtils
                                    .getScreenDensity(getContext()));
                            height = (int) (90.0 * ScreenUtils
                                    .getScreenDensity(getContext()));

                            break;
                        }
                        default:
                            break;
                    }
                    relParams = new RelativeLayout.LayoutParams(width, height);
                    relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adLayout.removeAllViews();
                    adLayout.removeAllViewsInLayout();
                    adLayout.addView(an, 0, relParams);
                    // The layout is told which model it now shows, then invalidate asks it to
                    // redraw with the new child.
                    adLayout.updateRation(activeAd);
                    adLayout.invalidate();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips every format suffix wherever it occurs. "_nativetemp" goes before "_native"; the
     * other order would turn "abc_nativetemp" into "abctemp". AdInnerCallBack passes the result to
     * listeners as the first argument.
     */
    protected String removeSuffix(String key) {
        key = key.replace("_banner", "");
        key = key.replace("_instl", "");
        key = key.replace("_nativetemp", "");
        key = key.replace("_native", "");
        key = key.replace("_spread", "");
        return key;
    }

    /**
     * Implemented by subclasses; the shown code calls none of them directly except rotatePriAd and
     * rotateThreadedDelayed.
     */
    protected abstract void rotateAd(String keySuffix);

    /**
     * Called when loading finds no model and, from onAdFailed, to move on after a failed network.
     */
    protected abstract void rotatePriAd(String key);

    /**
     * Called from onAdRotated with the model's keySuffix.
     */
    protected abstract void rotateThreadedDelayed(String keySuffix);

    protected abstract void rotateThreadedPri(String keySuffix, int pri);

    /**
     * Registers a listener under key plus suffix; unlike getAdInteface the suffix is always
     * appended. A listener of the wrong type fails its cast, which is printed, and nothing is
     * stored. Null listeners and unknown suffixes store nothing, and a second listener for the
     * same key replaces the first.
     */
    protected void setAdListener(String key, String suffix, Object obj) {
        if (obj != null) {
            try {
                key = key + suffix;
                if (suffix.equals("_banner")) {
                    bannerListenerList.put(key, (AdViewBannerListener) obj);
                } else if (suffix.equals("_instl")) {
                    instlListenerList.put(key, (AdViewInterListener) obj);
                } else if (suffix.equals("_native")) {
                    nativeListenerList.put(key, (AdViewNativeListener) obj);
                } else if (suffix.equals("_spread")) {
                    splashListenerList.put(key, (AdViewSplashListener) obj);
                } else if (suffix.equals("_nativetemp")) {
                    nativeTempListenerList
                            .put(key, (AdViewNativeTempListener) obj);
                } else {
                    LogUtils.i("error suffix");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wrapped in a soft reference, so getAdViewAdapter may later return null; storing under an
     * existing key replaces the previous adapter.
     */
    protected void storeAdapter(String key, AdViewAdapter adapter) {
        LogUtils.i("adapter add key=" + key + " adapter =" + adapter);

        SoftReference<AdViewAdapter> sr = new SoftReference<AdViewAdapter>(
                adapter);
        adAdapterList.put(key, sr);
        LogUtils.i("adapter size is : " + adAdapterList.size());
    }

    /**
     * Receives the config response from init. Each ration is stored under adRation.getKey(), the
     * key that hasConfig and LoadAdRunnable look up by key plus suffix. A second ration with the
     * same key replaces the first, and errors are only logged, leaving the config absent.
     */
    class AdRequestListener implements RequestListener {

        @Override
        public void onError(String errMsg) {
            LogUtils.e("onError " + errMsg);
        }

        @Override
        public void onSuccess(AdRation adRation) {
            AdViewManager.AdRationList.put(adRation.getKey(), adRation);
        }
    }

    /**
     * Captures appKey and channel from the static configuration, plus the model's key, network
     * name and format suffix, at construction, so init must already have run; run sends them with
     * aid to urlStr through HttpRequest.reportGet.
     */
    public static class ReportRunnable implements Runnable {
        private Context mContext;
        private String urlStr;
        private String pid;
        private String key;
        private String channel;
        private String adp;
        private String suffix;
        private String aid;

        public ReportRunnable(Context mContext, String urlStr, AdModel adModel,
                              String aid) {
            this.mContext = mContext;
            this.urlStr = urlStr;
            this.pid = AdViewManager.configuration.appKey;
            this.key = adModel.getKey();
            this.adp = adModel.getNa();
            this.channel = AdViewManager.configuration.channel;
            this.suffix = AdViewManager.getSuffix(adModel);
            this.aid = aid;
        }

        @Override
        public void run() {
            HttpRequest.getHttpRequest(mContext).reportGet(urlStr, pid, key,
                    suffix, aid, adp, channel);
        }

    }

    /**
     * Holds the manager through a soft reference so a queued task does not keep it strongly
     * reachable; if it has been collected, run does nothing.
     */
    public static class RotatePriAd implements Runnable {
        private String key;
        private SoftReference adViewManagerRef;

        public RotatePriAd(AdViewManager adViewManager, String key) {
            this.key = key;
            adViewManagerRef = new SoftReference(adViewManager);
        }

        @Override
        public final void run() {
            AdViewManager adViewManager = (AdViewManager) adViewManagerRef.get();
            if (adViewManager != null) {
                adViewManager.rotatePriAd(key);
            }
        }
    }

    /**
     * Posted by LoadAdRunnable to the main handler after the active ad is set; runs handle for
     * keySuffix if the manager still exists.
     */
    public static class RequestPlatformAd implements Runnable {
        private String keySuffix;
        private SoftReference<AdViewManager> adViewManagerSoftReference;

        public RequestPlatformAd(AdViewManager adViewManager, String keySuffix) {
            this.keySuffix = keySuffix;
            adViewManagerSoftReference = new SoftReference<AdViewManager>(
                    adViewManager);
        }

        @Override
        public final void run() {
            AdViewManager adViewManager = adViewManagerSoftReference.get();
            if (adViewManager != null) {
                adViewManager.handle(keySuffix);
            }
        }
    }

    /**
     * Turns adapter events into listener calls named by string, passing the key with its suffix
     * removed as the first argument. Network reports are scheduled only when the model's aid is
     * above 1.0.
     */
    public static class AdInnerCallBack implements InnerCallback {
        /**
         * The listener hears every click. For splash managers the report is skipped once isClick
         * is set; setClick(true) runs only when a report is scheduled, so an aid of 1.0 or less
         * never sets the flag. Other managers report each click.
         */
        @Override
        public final void onAdClick(AdViewManager adViewManager, AdModel model,
                                    String key) {
            adViewManager.notifyInterface(adViewManager, model.getKey(),
                    getSuffix(model), "onAdClick",
                    new String[]{adViewManager.removeSuffix(key)});
            // splash clicks are reported only once per model
            if (((adViewManager instanceof AdViewSplashManager))
                    && (model.isClick())) {
                return;
            }
            if (model.getAid() > 1.0D) {
                model.setClick(true);
                adViewManager.getScheduler().execute(
                        new AdViewManager.ReportRunnable(adViewManager
                                .getAdRationContext(key),
                                "http://c.r.adserver.example/", model,
                                String.valueOf(model.getAid())));
            }
        }

        /**
         * Interstitial managers get onAdDismiss and every other manager gets onAdClose; no report
         * is sent for closing.
         */
        @Override
        public final void onAdClosed(AdViewManager adViewManager,
                                     AdModel adModel, String key) {
            if ((adViewManager instanceof AdViewInterManager)) {
                adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                        getSuffix(adModel), "onAdDismiss",
                        new String[]{adViewManager.removeSuffix(key)});
            } else {
                adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                        getSuffix(adModel), "onAdClose",
                        new String[]{adViewManager.removeSuffix(key)});
            }
        }

        /**
         * Same pattern as clicks, for impressions: splash managers report once per model through
         * the isShow flag, and the others report each display.
         */
        @Override
        public final void onAdDisplyed(AdViewManager adViewManager,
                                       AdModel model, String key) {
            adViewManager.notifyInterface(adViewManager, model.getKey(),
                    getSuffix(model), "onAdDisplay",
                    new String[]{adViewManager.removeSuffix(key)});
            // splash impressions are reported only once per model
            if (((adViewManager instanceof AdViewSplashManager))
                    && (model.isShow()))
                return;
            if (model.getAid() > 1.0D) {
                model.setShow(true);
                adViewManager.getScheduler().execute(
                        new AdViewManager.ReportRunnable(adViewManager
                                .getAdRationContext(key),
                                "http://s.r.adserver.example/", model,
                                String.valueOf(model.getAid())));
            }
        }

        /**
         * Halves the model's weight so getAdModel picks it less: 10 becomes 5, 7 becomes 7 - 3.5 =
         * 3.5, truncated to 3, and 1 becomes 0. Banner managers always move on, and the others
         * move on while getCnt() is below 10; cnt is not changed here. While moving on, native
         * template managers skip rotatePriAd but still send the failure report. Only when not
         * moving on does the listener get onAdFailed.
         */
        @Override
        public final void onAdFailed(AdViewManager adViewManager,
                                     AdModel model, String key) {
            model.setPr((int) (model.getPr() - model.getPr() * 0.5));
            LogUtils.i(AdViewManager.class.getName(), "============cnt="
                    + model.getCnt());
            boolean isBanner = adViewManager instanceof AdViewBannerManager;
            if ((isBanner) || (model.getCnt() < 10)) {
                if (!(adViewManager instanceof AdViewNativeTemplateManager)) {
                    adViewManager.rotatePriAd(model.getKeySuffix());
                }
                if (model.getAid() > 1.0D) {
                    adViewManager
                            .getScheduler()
                            .execute(
                                    new AdViewManager.ReportRunnable(
                                            adViewManager
                                                    .getAdRationContext(key),
                                            "http://srn.r.adserver.example/",
                                            model, String.valueOf(model.getAid())));
                }
            } else {
                adViewManager.notifyInterface(adViewManager, model.getKey(),
                        getSuffix(model), "onAdFailed",
                        new String[]{adViewManager.removeSuffix(key)});
            }
        }

        @Override
        public final void onAdReady(AdViewManager adViewManager,
                                    AdModel adModel, String key) {
            adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                    getSuffix(adModel), "onAdReady",
                    new String[]{adViewManager.removeSuffix(key)});
        }

        /**
         * Banner and native managers get no onAdRecieved here; onAdReturned delivers onAdRecieved
         * together with the ad list.
         */
        @Override
        public final void onAdRecieved(AdViewManager adViewManager,
                                       AdModel adModel, String key) {
            if ((adViewManager instanceof AdViewBannerManager))
                return;
            if ((adViewManager instanceof AdViewNativeManager))
                return;

            adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                    getSuffix(adModel), "onAdRecieved",
                    new String[]{adViewManager.removeSuffix(key)});
        }

        /**
         * Calls the listener's two-argument onAdRecieved, the key and the ad list, which
         * invokeInterface selects by argument count; the report here has no once-only flag.
         */
        @Override
        public final void onAdReturned(AdViewManager adViewManager,
                                       AdModel model, String key, List adList) {
            adViewManager.notifyInterface(adViewManager, model.getKey(),
                    getSuffix(model), "onAdRecieved",
                    new Object[]{adViewManager.removeSuffix(key), adList});
            if (model.getAid() > 1.0D) {
                adViewManager.getScheduler().execute(
                        new AdViewManager.ReportRunnable(adViewManager
                                .getAdRationContext(key),
                                "http://sda.r.adserver.example/", model,
                                String.valueOf(model.getAid())));
            }
        }

        @Override
        public void onAdRotated(AdViewManager adViewManager, AdModel adModel) {
            adViewManager.rotateThreadedDelayed(adModel.getKeySuffix());
        }

        public static void AdInnerCallBack(AdViewManager adViewManager,
                                           AdModel adModel) {
        }

        /**
         * Width and height are boxed; invokeInterface accepts them for int parameters because
         * primitive parameter types match any argument.
         */
        @Override
        public final void onAdSplashNotifyCallback(
                AdViewManager adViewManager,

                AdModel model, String key, ViewGroup viewGroup, int width,
                int height) {
            adViewManager.notifyInterface(adViewManager, model.getKey(),
                    getSuffix(model), "onAdSplashNotifyCallback", new Object[]{
                    adViewManager.removeSuffix(key), viewGroup,
                    Integer.valueOf(width), Integer.valueOf(height)});

        }

        /**
         * status is autoboxed into the Object array and matched against a primitive parameter in
         * the same way.
         */
        @Override
        public final void onAdStatusChanged(AdViewManager adViewManager,
                                            AdModel adModel, String key, int status) {
            adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                    getSuffix(adModel), "onAdStatusChanged", new Object[]{
                    adViewManager.removeSuffix(key), status});
        }

        /**
         * Uses the two-argument onAdClose, key and response, whereas onAdClosed sends the
         * one-argument form; the argument count decides which listener method is called.
         */
        @Override
        public void onNativeClose(AdViewManager adViewManager, AdModel adModel,
                                  String key, Object nativeAdResponse) {
            adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                    getSuffix(adModel), "onAdClose", new Object[]{
                    adViewManager.removeSuffix(key), nativeAdResponse});
        }

        /**
         * Passes the template views to the listener's two-argument onNativeTemp.
         */
        @Override
        public void onNativeTemp(AdViewManager adViewManager, AdModel adModel,
                                 String key, List views) {
            adViewManager.notifyInterface(adViewManager, adModel.getKey(),
                    getSuffix(adModel), "onNativeTemp", new Object[]{
                    adViewManager.removeSuffix(key), views});

        }
    }

    /**
     * Loads one ad for key plus suffix, holding the manager weakly. The shorter constructors leave
     * width, height and count at 0; count is used for "_native", and width, height and count for
     * "_nativetemp". run is synchronized on the runnable itself.
     */
    public class LoadAdRunnable implements Runnable {
        private Context context;
        private String key;
        private String suffix;
        private int width;

        private int height;
        private String keySuffix;
        private WeakReference<AdViewManager> adViewManagerWeakReference;
        private int count;

        public LoadAdRunnable(Context context, AdViewManager adViewManager,
                              String key, String suffix) {
            adViewManagerWeakReference = new WeakReference<AdViewManager>(adViewManager);
            this.context = context;
            this.key = key;
            this.suffix = suffix;
        }

        public LoadAdRunnable(Context context, AdViewManager adViewManager,
                              String key, String suffix, int count) {
            adViewManagerWeakReference = new WeakReference<AdViewManager>(adViewManager);
            this.context = context;
            this.key = key;
            this.suffix = suffix;
            this.count = count;
        }

        public LoadAdRunnable(Context context, AdViewManager adViewManager,
                              String key, String suffix, int width, int height, int count) {
            adViewManagerWeakReference = new WeakReference<AdViewManager>(adViewManager);
            this.context = context;
            this.key = key;
            this.suffix = suffix;
            this.width = width;
            this.height = height;
            this.count = count;
        }

        @Override
        public final synchronized void run() {
            try {
                keySuffix = key + suffix;
                LogUtils.i("InitRunnable: "
                        + key);
                // With no ration yet, for example before the init response arrives, the listener
                // gets onAdFailed and nothing more happens.
                if (!adViewManagerWeakReference.get().hasConfig(keySuffix)) {
                    LogUtils.i(
                            "Can not find the config with key, plz check later");

                    adViewManagerWeakReference
                            .get()
                            .notifyInterface(
                                    adViewManagerWeakReference.get(), key, suffix,
                                    "onAdFailed",
                                    new String[]{"Can not find the config with key, plz check later"});
                    return;
                }

                // A null context leaves any context stored earlier for this keySuffix in place.
                if (context != null) {
                    adViewManagerWeakReference.get()
                            .setAdRationContext(keySuffix, context);
                }

                AdModel adModel = adViewManagerWeakReference.get().getAdModel(
                        adViewManagerWeakReference.get().getAdRation(keySuffix));
                // No selectable model, for instance an empty ration list, goes straight to
                // rotatePriAd.
                if (adModel == null) {
                    adViewManagerWeakReference.get().rotatePriAd(keySuffix);
                } else {
                    if ("_nativetemp".equals(suffix)) {
                        adModel.setWidth(width);
                        adModel.setHeight(height);
                        adModel.setCount(count);
                    } else if ("_native".equals(suffix)) {
                        adModel.setCount(count);
                    }
                    // Marked active before the post, so handle and getAcitveAd on the main thread
                    // see this model.
                    AdRationList.get(keySuffix).setActiveAd(adModel);
                    adViewManagerWeakReference.get().handler.post(new RequestPlatformAd(
                            adViewManagerWeakReference.get(), keySuffix));
                }
            } catch (Exception e) {
                // Any failure in the steps above reaches the listener as onAdFailed with the
                // exception message, which may be null.
                adViewManagerWeakReference
                        .get()
                        .notifyInterface(adViewManagerWeakReference.get(), key, suffix,
                                "onAdFailed", new String[]{e.getMessage()});
                e.printStackTrace();
            }
        }
    }

}
