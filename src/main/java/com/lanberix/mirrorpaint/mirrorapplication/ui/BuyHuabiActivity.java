/*
 * Shows what buying the current style unlocks and what it costs. The buy button opens
 * BuyStylePopWindow with two payment channels, and the window calls back buyHuabi with a channel,
 * an int and an amount string, which go to PayAgent. Only a paid result appends that int to the
 * .mpb file, broadcasts BUY_SUCCESS and closes the screen. Each resume and pause is reported to
 * MobclickAgent.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.FileUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.lanberix.mirrorpaint.mirrorapplication.view.BuyStylePopWindow;
import com.pay.PayAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Buys the guide adjustment of the current style. Only a paid answer records the style in .mpb and
 * tells the draw screen.
 */
public class BuyHuabiActivity extends BaseActivity implements View.OnClickListener, BuyStylePopWindow.CallBack {
    /**
     * Other screens must register for exactly this action to learn that a purchase completed.
     */
    public static final String BUY_SUCCESS = "com.lanberix.mirrorpaint.ui.buyhuabiactivity.buyhuabisuccess";
    private View buyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_huabi);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.buy_title);
        findViewById(R.id.top_return).setOnClickListener(this);
        findViewById(R.id.top_share).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.buy_style_info)).setText(getString(R.string.buy_style_info,
                getString(MirrorModes.modeItemsNoSpace[PatternDrawer.mode][1]), BuyStylePopWindow.OPEN_FUNC_COST));
        // Kept as a field because it also anchors the payment window.
        buyBtn = findViewById(R.id.buy_btn);
        buyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_return) {
            finish();
        } else {
            // Row 0 holds the channel icons and row 1 their labels, in matching order.
            BuyStylePopWindow pop = new BuyStylePopWindow(this, buyBtn,
                    new int[][]{{R.drawable.icon_zhifubao, R.drawable.icon_weixin},
                            {R.string.pay_zhifubao, R.string.pay_weixin}}, this);
            pop.initPop();
            pop.show();
        }
    }

    @Override
    public void buyHuabi(String channel, final int res, String num) {
        PayAgent.getInstance().pay(this, channel, num, new PayAgent.PayListener() {
            @Override
            public void onPayResult(boolean paid) {
                if (paid) {
                    // res is what the payment window passed in; it is written before the
                    // broadcast, so receivers find it already recorded.
                    FileUtil.appendIntToFile(BuyHuabiActivity.this, res, ".mpb");
                    sendBroadcast(new Intent(BUY_SUCCESS));
                    finish();
                } else {
                    CommonUtil.showToast(BuyHuabiActivity.this, R.string.pay_failed);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
