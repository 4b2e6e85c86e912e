/*
 * Requests native ads from the ad server, turns the returned list into AdNativesResponse objects
 * for a listener, and sends the show and click reports those objects trigger. loadAd posts one
 * request at a time, guarded by isLoad from AdManager. onRequestComplete clears that guard, parses
 * the reply into responseModel, drops unusable or repeated download ads, and passes the rest to
 * onNativeLoad. The t value of responseModel is reused in later show and click reports, so those
 * reports depend on an earlier successful load.
 */
package com.jalvelio.adsdk.view.natives;

import android.content.Context;
import android.text.TextUtils;

import com.jalvelio.adsdk.constant.Constant;
import com.jalvelio.adsdk.listener.DownLoadInterface;
import com.jalvelio.adsdk.model.ADModel;
import com.jalvelio.adsdk.model.ADRequestModel;
import com.jalvelio.adsdk.model.Location;
import com.jalvelio.adsdk.model.MoModel;
import com.jalvelio.adsdk.utils.DeviceUtils;
import com.jalvelio.adsdk.utils.HttpUtils;
import com.jalvelio.adsdk.utils.JSONUtils;
import com.jalvelio.adsdk.utils.LogUtils;
import com.jalvelio.adsdk.utils.RequestParamUtils;
import com.jalvelio.adsdk.view.AdManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 信息流请求处理类
 */
public class NativeAdManager extends AdManager implements HttpUtils.CallBack {
    /**
     * Policy codes that AdNativesResponse.handleClick reads for download ads; new managers start
     * with ALWAYS.
     */
    public static final int DOWNLOAD_APP_CONFIRM_ALWAYS = 1;
    public static final int DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 2;
    public static final int DOWNLOAD_APP_CONFIRM_NEVER = 3;
    private int downAPPConfirmPolicy = DOWNLOAD_APP_CONFIRM_ALWAYS;
    /**
     * Passed unchanged into the request model when it is first built.
     */
    private int adType = 1;

    private NativeAdLoadListener loadListener;

    public NativeAdManager(Context context, String adverId, int adType,
                           NativeAdLoadListener loadListener) {
        super(context);
        this.adverId = adverId;
        this.mContext = context;
        this.adType = adType;
        this.loadListener = loadListener;
        // Registers this manager with DownLoadInterface as the download listener.
        DownLoadInterface.setDownloadListener(this);		//下载请求增加注册监听
    }

    @Override
    public void destory() {
        super.destory();
    }

    //获取请求的model
    @Override
    protected ADRequestModel getRequestModel() {
        // The request model is built once and reused, so changes to adverId or adType after the
        // first request don't reach it.
        if (requestModel == null) {
            requestModel = new ADRequestModel(mContext, adverId, getPid(), 7, adType);
        }
        return requestModel;
    }

    /**
     * 处理广告交互点击
     * @param model
     * @param clickLocation
     */
    protected void handleClick(ADModel model, Location clickLocation) {
        // The isClick flag makes the report go out once per model, even though both
        // AdNativesResponse.handleClick and startDownload call this method. Coordinates go into
        // each monitor's c URL only when s is 1, and monitors with an empty c are skipped.
        if (!model.isClick()) {
            model.setClick(true);
            HttpUtils.doGetAsyn("http://c.r.adserver.example/", RequestParamUtils.getParams(getRequestModel(), model, Constant.REQUEST_TYPE.CLICK_REPORT_AD, responseModel.getT()), null);
            if (model.getMo() != null && model.getMo().size() > 0) {
                for (MoModel moModel : model.getMo()) {
                    if (model.getS() == 1) {
                        moModel.setC(moModel.getC().replace("[down_x]", String.valueOf(clickLocation.down_x == 0 ? -999.0F : clickLocation.down_x))
                                .replace("[down_x_int]", String.valueOf(clickLocation.down_x == 0 ? -999 : (int) (clickLocation.down_x)))
                                .replace("[down_y]", String.valueOf(clickLocation.down_y == 0 ? -999.0F : clickLocation.down_y))
                                .replace("[down_y_int]", String.valueOf(clickLocation.down_y == 0 ? -999 : (int) (clickLocation.down_y)))
                                .replace("[up_x]", String.valueOf(clickLocation.up_x == 0 ? -999.0F : clickLocation.up_x))
                                .replace("[up_x_int]", String.valueOf(clickLocation.up_x == 0 ? -999 : (int) (clickLocation.up_x)))
                                .replace("[up_y]", String.valueOf(clickLocation.up_y == 0 ? -999.0F : clickLocation.up_y))
                                .replace("[up_y_int]", String.valueOf(clickLocation.up_y == 0 ? -999 : (int) (clickLocation.up_y))));
                    }
                    if (!TextUtils.isEmpty(moModel.getC())) {
                        HttpUtils.doGetAsyn(moModel.getC(), null, null);
                    }
                }
            }
        }
    }

    /**
     * 获取信息流AD
     */
    public void loadAd() {
        try {
            // isLoad stays true until onRequestComplete runs, so a call made while a request is
            // outstanding returns without doing anything.
            if (!isLoad) {
                isLoad = true;
            } else {
                return;
            }
            // 当请求达到10次，则不再请求
            if (requestFileCnt >= 10) {
                if (loadListener != null) {
                    loadListener.onNativeFail();
                }
                return;
            }
            // cnt counts successful loads and is sent with each request.
            Map<String, Object> params = RequestParamUtils.getParams(getRequestModel(), null,
                    Constant.REQUEST_TYPE.INIT_AD, cnt);
            LogUtils.i(params);
            HttpUtils.doPostAsyn("http://ga.a.adserver.example/", params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求结果回调
     * @param result
     */
    @Override
    public void onRequestComplete(String result) {
        // A bare reply of "1" to "4" counts as failure, as does a reply with no parsable or
        // non-empty list. cnt only goes up after a non-empty list.
        isLoad = false;
        LogUtils.i("NativeAdManager", "result====" + result);
        if ("1".equals(result) || "2".equals(result) || "3".equals(result) || "4".equals(result)) {
            if (loadListener != null) {
                loadListener.onNativeFail();
            }
            return;
        }
        responseModel = JSONUtils.getModelByJson(result);
        if (responseModel == null || responseModel.getAl() == null
                || responseModel.getAl().size() == 0) {
            if (loadListener != null) {
                loadListener.onNativeFail();
            }
            return;
        }
        cnt++;
        List<ADModel> cmds = responseModel.getAl();
        List<DKNativeResponse> responseList = new ArrayList<>();
        HashSet<String> packages = new HashSet<>();
        for (ADModel model : cmds) {
            boolean mask = false;
            boolean installed = false;
            //广点通，adeaz，按照具体的广告类型去做下载提示
            if (model.getA() == 5 && !"gdt".equals(model.getUnion()) && !"adeaz".equals(model.getUnion())
                    ) {
                if (TextUtils.isEmpty(model.getPn()) || "null".equals(model.getPn()) || packages.contains(model.getPn())) {
                    mask = true;
                } else {
                    packages.add(model.getPn());
                    if (DeviceUtils.isInstalled(mContext, model.getPn())) {
                        installed = true;
                    }
                }
            }
            if (!mask) {
                AdNativesResponse response = new AdNativesResponse(model, this);
                if (installed) {
                    response.setDownloadApp(false);
                }
                response.setDownAPPConfirmPolicy(downAPPConfirmPolicy);
                responseList.add(response);
            }
        }
        // The listener gets the list even when every ad was filtered out, so the list may be
        // empty.
        if (loadListener != null) {
            loadListener.onNativeLoad(responseList);
        }
    }

    protected void recordImpression(ADModel adModel) {
        // The isShow flag sends the show report once per model, then fires each monitor's
        // non-empty s URL.
        if (!adModel.isShow()) {
            adModel.setShow(true);
            HttpUtils.doGetAsyn("http://s.r.adserver.example/",
                    RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT()),
                    null);
            if (adModel.getMo() != null && adModel.getMo().size() > 0) {
                for (MoModel moModel : adModel.getMo()) {
                    if (!TextUtils.isEmpty(moModel.getS())) {
                        HttpUtils.doGetAsyn(moModel.getS(), null, null);
                    }
                }
            }
        }
    }

    /**
     * 设置下载提示框策略
     * @param downAPPConfirmPolicy
     */
    public void setDownAPPConfirmPolicy(int downAPPConfirmPolicy) {
        // Only responses built after this call use the new policy; existing ones keep the value
        // they were given.
        this.downAPPConfirmPolicy = downAPPConfirmPolicy;
    }
}
