/*
 * Wraps one ADModel as a native ad handed to the host app, and carries out the click action the
 * model asks for. recordImpression puts a touch listener on the ad view that stores the latest
 * down and up coordinates in clickLocation, and it reports the show through NativeAdManager.
 * handleClick reports the click through the same manager, then uses the model's action code to
 * open a link, dial, message, mail, follow a deep link or download an app. Downloads may first
 * pass a confirmation dialog, depending on the policy copied in from the manager. startDownload
 * fills the coordinate placeholders and starts the DownUtil service with the model. The model is
 * changed in place, so the URL substitutions stay on it.
 */
package com.jalvelio.adsdk.view.natives;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvelio.adsdk.model.ADModel;
import com.jalvelio.adsdk.model.GdtModel;
import com.jalvelio.adsdk.model.Location;
import com.jalvelio.adsdk.model.MoModel;
import com.jalvelio.adsdk.utils.DownUtil;
import com.jalvelio.adsdk.utils.HttpUtils;
import com.jalvelio.adsdk.utils.JSONUtils;
import com.jalvelio.adsdk.utils.NetUtils;
import com.jalvelio.adsdk.utils.Utils;
import com.jalvelio.adsdk.view.AdActivity;
import com.jalvelio.adsdk.view.AdManager;

/**
 * 信息流广告对象
 */

public class AdNativesResponse implements DKNativeResponse {

    /**
     * Set from the action code when the object is built; NativeAdManager clears it when the
     * package is already installed, and startDownload then opens the installed app instead of
     * downloading.
     */
    private boolean downloadApp = false;
    //最近的一次点击坐标
    private Location clickLocation=new Location();
    //广告对象
    private ADModel adModel;
    //信息流管理类
    private NativeAdManager adManager;
    //广告APP下载二次弹窗提醒策略
    private int downAPPConfirmPolicy;
    //二次提醒策略弹框的icon
    private Drawable dialogIcon;

    /**
     * Only action code 5 sets downloadApp; any other code leaves it false.
     */
    public AdNativesResponse(ADModel model,NativeAdManager manager) {
        this.adModel=model;
        this.adManager=manager;
        if (model.getA() == 5) {
            downloadApp = true;
        }
    }

    /**
     * 检查网络，标记是否只支持wifi下载
     * @param context
     */
    private void updateOnlyWifiAction(Context context){
        // The flag is written to the model just before the model is handed to DownUtil, so it
        // reflects the network at download time, not at load time.
        if (!NetUtils.isWifi(context)) {
            adModel.setActionOnlyWifi(false);
        } else {
            adModel.setActionOnlyWifi(true);
        }
    }

    /**
     * 显示APP下载提示框
     *
     * @param view
     */
    private void showDownloadConfirmDialog(View view) {
        // The title falls back to a fixed text when getTitle is empty. The description sits in a
        // padded ScrollView so that long text can scroll inside the dialog.
        Context context = view.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(getTitle()) ? "应用详情" : getTitle());
        TextView descText = new TextView(context);
        if (dialogIcon != null) {
            builder.setIcon(dialogIcon);
        }
        descText.setText(getDesc());
        descText.setTextColor(Color.BLACK);
        ScrollView scrollView = new ScrollView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setPadding(40, 0, 40, 0);
        scrollView.addView(descText);
        builder.setView(scrollView);
        // Only the positive button goes on to startDownload; cancel just closes the dialog, though
        // handleClick has already reported the click.
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownload(context);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 开始下载
     * @param context
     */
    private void startDownload(Context context){
        // The click report here sends nothing more when handleClick already reported, because
        // NativeAdManager.handleClick reports each model only once.
        updateOnlyWifiAction(context);
        adManager.handleClick(adModel, clickLocation);
        // When downloadApp is false, for example because the package is installed, the app is
        // opened by its package name instead.
        if (isDownloadApp()) {
            // For the "gdt" union with no click id yet, the click URL is resolved asynchronously
            // first. Once a click id is stored, this branch falls through and the service starts
            // at once with the stored URL.
            if ("gdt".equals(adModel.getUnion())) {
                if (TextUtils.isEmpty(adModel.getGdtclickid())) {
                    // Each [..] placeholder gets the recorded float and each [.._int] placeholder
                    // the truncated int; a coordinate of exactly 0 counts as unrecorded and
                    // becomes -999.0 or -999. Example: down_x 123.7 gives 123.7 and 123, while
                    // down_x 0 gives -999.0 and -999.
                    adModel.setCu(adModel.getCu().replace("[down_x]", String.valueOf(clickLocation.down_x == 0 ? -999.0F : clickLocation.down_x))
                            .replace("[down_x_int]", String.valueOf(clickLocation.down_x == 0 ? -999 : (int) (clickLocation.down_x)))
                            .replace("[down_y]", String.valueOf(clickLocation.down_y == 0 ? -999.0F : clickLocation.down_y))
                            .replace("[down_y_int]", String.valueOf(clickLocation.down_y == 0 ? -999 : (int) (clickLocation.down_y)))
                            .replace("[up_x]", String.valueOf(clickLocation.up_x == 0 ? -999.0F : clickLocation.up_x))
                            .replace("[up_x_int]", String.valueOf(clickLocation.up_x == 0 ? -999 : (int) (clickLocation.up_x)))
                            .replace("[up_y]", String.valueOf(clickLocation.up_y == 0 ? -999.0F : clickLocation.up_y))
                            .replace("[up_y_int]", String.valueOf(clickLocation.up_y == 0 ? -999 : (int) (clickLocation.up_y))));
                    // Only a non-empty result whose ret is 0 goes on. It replaces cu with dstlink,
                    // stores clickid, fills [clickid] into each monitor's download_start link and
                    // fires it, then starts DownUtil. Any other result ends the click without a
                    // download.
                    HttpUtils.doGetAsyn(adModel.getCu(), null, new HttpUtils.CallBack() {

                        @Override
                        public void onRequestComplete(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                GdtModel gdtModel = JSONUtils.getGdtModel(result);
                                if (gdtModel.ret == 0) {
                                    adModel.setCu(gdtModel.data.dstlink);
                                    adModel.setGdtclickid(gdtModel.data.clickid);
                                    if (adModel.getMo() != null && adModel.getMo().size() > 0) {
                                        for (MoModel model : adModel.getMo()) {
                                            if (!TextUtils.isEmpty(model.getDl())) {
                                                String link = JSONUtils.getDownLink(model.getDl()).download_start.replace("[clickid]",
                                                        adModel.getGdtclickid());
                                                HttpUtils.doGetAsyn(link, null, null);
                                            }
                                        }
                                    }
                                    Intent intent = new Intent(context, DownUtil.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("AL", adModel);
                                    intent.putExtras(bundle);
                                    context.startService(intent);
                                }
                            }
                        }
                    });
                    // Returning keeps the download from starting here as well, since the callback
                    // starts DownUtil itself after the link resolves.
                    return;
                }
            } else {
                // Other unions fill coordinates only when s is 1, fire each monitor's
                // download_start link as it stands, then start the download service at once.
                if (adModel.getS() == 1) {
                    adModel.setCu(adModel.getCu().replace("[down_x]", String.valueOf(clickLocation.down_x == 0 ? -999.0F : clickLocation.down_x))
                            .replace("[down_x_int]", String.valueOf(clickLocation.down_x == 0 ? -999 : (int) (clickLocation.down_x)))
                            .replace("[down_y]", String.valueOf(clickLocation.down_y == 0 ? -999.0F : clickLocation.down_y))
                            .replace("[down_y_int]", String.valueOf(clickLocation.down_y == 0 ? -999 : (int) (clickLocation.down_y)))
                            .replace("[up_x]", String.valueOf(clickLocation.up_x == 0 ? -999.0F : clickLocation.up_x))
                            .replace("[up_x_int]", String.valueOf(clickLocation.up_x == 0 ? -999 : (int) (clickLocation.up_x)))
                            .replace("[up_y]", String.valueOf(clickLocation.up_y == 0 ? -999.0F : clickLocation.up_y))
                            .replace("[up_y_int]", String.valueOf(clickLocation.up_y == 0 ? -999 : (int) (clickLocation.up_y))));
                }
                if (adModel.getMo() != null && adModel.getMo().size() > 0) {
                    for (MoModel model : adModel.getMo()) {
                        if (!TextUtils.isEmpty(model.getDl())) {
                            HttpUtils.doGetAsyn(JSONUtils.getDownLink(model.getDl()).download_start, null, null);
                        }
                    }
                }
            }
            // The model travels to DownUtil as a Parcelable under the key "AL", which is the same
            // key the gdt callback uses.
            Intent intent = new Intent(context, DownUtil.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("AL", adModel);
            intent.putExtras(bundle);
            context.startService(intent);
        } else {
            Utils.openApp(context, adModel.getPn());
        }

    }

    @Override
    public String getAdIcon() {
        return adModel.getAtext();
    }

    @Override
    public String getAdLogoUrl() {
        return adModel.getAlogo();
    }

    @Override
    public String getAppPackage() {
        return adModel.getPn();
    }

    @Override
    public String getDesc() {
        return adModel.getDc();
    }

    @Override
    public int getDownAPPConfirmPolicy() {
        return downAPPConfirmPolicy;
    }

    @Override
    public String getIconUrl() {
        return adModel.getIcon();
    }

    /**
     * Prefers pi and falls back to pic when pi is empty.
     */
    @Override
    public String getImageUrl() {
        return TextUtils.isEmpty(adModel.getPi()) ? adModel.getPic() : adModel
                .getPi();
    }

    /**
     * Uses an, falling back to sk when an is empty; the confirm dialog falls back further to a
     * fixed title.
     */
    @Override
    public String getTitle() {
        return TextUtils.isEmpty(adModel.getAn()) ? adModel.getSk() : adModel.getAn();
    }

    @Override
    public void handleClick(View view) {
        // The click is reported before the switch, so every action code counts as a click. Most
        // branches only build an intent, and the single startActivity at the end launches it with
        // FLAG_ACTIVITY_NEW_TASK, because the view's context need not be an activity. Code 5 and a
        // successful deep link leave intent null.
        Context context = view.getContext();
        int actionType = adModel.getA();
        Intent intent = null;
        // 上报点击
        adManager.handleClick(adModel, clickLocation);
        switch (actionType) {
            case 1:
                //替换上报的坐标等数据
                if (adModel.getS() == 1) {
                    // The substitution writes back into the model's cu, so a later click finds no
                    // placeholders left and reuses the first click's coordinates.
                    adModel.setCu(adModel.getCu().replace("[down_x]", String.valueOf(clickLocation.down_x == 0 ? -999.0F : clickLocation.down_x))
                            .replace("[down_x_int]", String.valueOf(clickLocation.down_x == 0 ? -999 : (int) (clickLocation.down_x)))
                            .replace("[down_y]", String.valueOf(clickLocation.down_y == 0 ? -999.0F : clickLocation.down_y))
                            .replace("[down_y_int]", String.valueOf(clickLocation.down_y == 0 ? -999 : (int) (clickLocation.down_y)))
                            .replace("[up_x]", String.valueOf(clickLocation.up_x == 0 ? -999.0F : clickLocation.up_x))
                            .replace("[up_x_int]", String.valueOf(clickLocation.up_x == 0 ? -999 : (int) (clickLocation.up_x)))
                            .replace("[up_y]", String.valueOf(clickLocation.up_y == 0 ? -999.0F : clickLocation.up_y))
                            .replace("[up_y_int]", String.valueOf(clickLocation.up_y == 0 ? -999 : (int) (clickLocation.up_y))));
                }
                if (adModel.getWb() == 1) {
                    intent = new Intent(context, AdActivity.class);
                    intent.putExtra("URL", adModel.getCu());
                } else {
                    if (adModel.getCu().startsWith("http://") || adModel.getCu().startsWith("https://")) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(adModel.getCu()));
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://" + adModel.getCu()));
                    }
                }
                break;
            // Opens the dialer with ph filled in; it does not place the call.
            case 2:
                intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + adModel.getPh()));
                break;
            // Opens an SMS composer addressed to ph, with me as the prefilled body.
            case 3:
                intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + adModel.getPh()));
                intent.putExtra("sms_body", adModel.getMe());
                break;
            case 4:
                // em is parsed as the data URI exactly as given, with no scheme added; the subject
                // is empty and me is the text.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(adModel.getEm()));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, adModel.getMe());
                break;
            case 5:
                //可能为app类型广告，开始下载
                switch (getDownAPPConfirmPolicy()) {
                    //任何网络情况下二次确认
                    case NativeAdManager.DOWNLOAD_APP_CONFIRM_ALWAYS:
                        // Under ALWAYS the dialog shows on any network, and the download starts
                        // only if the user confirms.
                        showDownloadConfirmDialog(view);
                        break;
                    //仅非WIFI网络下二次确认
                    case NativeAdManager.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE:
                        // Under ONLY_MOBILE the dialog shows only off Wi‑Fi; on Wi‑Fi the download
                        // starts straight away.
                        if (!NetUtils.isWifi(context)) {
                            showDownloadConfirmDialog(view);
                        } else {
                            startDownload(context);
                        }
                        break;
                    //不需要二次确认
                    case NativeAdManager.DOWNLOAD_APP_CONFIRM_NEVER:
                        startDownload(context);
                        break;
                    // A policy value outside the three constants does nothing, so the ad neither
                    // downloads nor opens, although the click was already reported.
                    default:
                        break;
                }
                break;
            case 6:
                // Opens cu as it stands, with no coordinate substitution and no scheme added.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(adModel.getCu()));
                break;
            case 9:
                // With an empty dplurl, code 9 does nothing beyond the click report.
                if (!TextUtils.isEmpty(adModel.getDplurl())) {
                    //处理dp
                    if (AdManager.dealDeepLink(adModel.getDplurl(), context)) {
                        // When the deep link opens, each monitor's cd URL gets the coordinates and
                        // is fired. When it fails, cu is opened as in code 1, but without
                        // coordinate substitution.
                        if (adModel.getMo() != null) {
                            for (MoModel moModel : adModel.getMo()) {
                                if (!TextUtils.isEmpty(moModel.getCd())) {
                                    moModel.setCd(moModel.getCd().replace("[down_x]", String.valueOf(clickLocation.down_x == 0 ? -999.0F : clickLocation.down_x))
                                            .replace("[down_x_int]", String.valueOf(clickLocation.down_x == 0 ? -999 : (int) (clickLocation.down_x)))
                                            .replace("[down_y]", String.valueOf(clickLocation.down_y == 0 ? -999.0F : clickLocation.down_y))
                                            .replace("[down_y_int]", String.valueOf(clickLocation.down_y == 0 ? -999 : (int) (clickLocation.down_y)))
                                            .replace("[up_x]", String.valueOf(clickLocation.up_x == 0 ? -999.0F : clickLocation.up_x))
                                            .replace("[up_x_int]", String.valueOf(clickLocation.up_x == 0 ? -999 : (int) (clickLocation.up_x)))
                                            .replace("[up_y]", String.valueOf(clickLocation.up_y == 0 ? -999.0F : clickLocation.up_y))
                                            .replace("[up_y_int]", String.valueOf(clickLocation.up_y == 0 ? -999 : (int) (clickLocation.up_y))));
                                    HttpUtils.doGetAsyn(moModel.getCd(), null, null);
                                }
                            }
                        }
                    } else {
                        //处理cu
                        if (adModel.getWb() == 1) {
                            intent = new Intent(context, AdActivity.class);
                            intent.putExtra("URL", adModel.getCu());
                        } else {
                            if (adModel.getCu().startsWith("http://") || adModel.getCu().startsWith("https://")) {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(adModel.getCu()));
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://" + adModel.getCu()));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Failures to start the activity, such as no app able to handle the URI, are caught and
        // printed so they don't crash the host app.
        if (intent != null) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDownloadApp() {
        return downloadApp;
    }

    @Override
    public void recordImpression(View view) {
        // The listener returns false so the view's own click handling still runs. It only records
        // coordinates, and each new touch overwrites them. The impression below is reported once
        // per model, guarded in NativeAdManager.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Keep
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        clickLocation.down_x = event.getX();
                        clickLocation.down_y = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        clickLocation.up_x = event.getX();
                        clickLocation.up_y = event.getY();
                        break;
                    }
                }
                return false;
            }
        });
        adManager.recordImpression(adModel);
    }

    @Override
    public void setDownAPPConfirmPolicy(int downAPPConfirmPolicy) {
        // NativeAdManager sets this on each response as it is built; handleClick reads it for
        // action code 5.
        this.downAPPConfirmPolicy=downAPPConfirmPolicy;

    }

    /**
     * 设置是否为应用下载型广告，否则点击时直接打开应用
     * @param downloadApp
     */
    public void setDownloadApp(boolean downloadApp) {
        // NativeAdManager calls this with false when the ad's package is already installed on the
        // device.
        this.downloadApp = downloadApp;
    }
}
