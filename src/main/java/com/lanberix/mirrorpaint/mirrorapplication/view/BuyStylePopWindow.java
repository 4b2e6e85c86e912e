/*
 * Popup that lists payment channels just above an anchor view. Tapping a row passes three things
 * to the caller's callback: the channel code for that row, the current drawing mode and the amount
 * "60". The popup then closes. initPop must be called before show, because show does nothing while
 * stylePop is null. Rows come from resid: resid[0] holds icon ids and resid[1] holds text ids. The
 * row position also indexes channel[0].
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;

public class BuyStylePopWindow {

    public static final int OPEN_FUNC_COST = 60;
    private Context context;
    int[][] resid;
    private LayoutInflater inflater;
    /**
     * channel[0] holds the codes passed to the callback, and channel[1] holds display names. Both
     * have two entries.
     */
    String[][] channel;
    private View outTv;
    int width;
    public PopupWindow stylePop;
    private CallBack callBack;

    public interface CallBack {
        void buyHuabi(String channel, int res, String num);
    }

    public BuyStylePopWindow(Context context, View outTv, int[][] resid, CallBack callBack) {
        this.context = context;
        this.resid = resid;
        this.outTv = outTv;
        // The width is read once, here. An anchor that has not been laid out yet reports 0.
        this.width = outTv.getWidth();
        this.inflater = LayoutInflater.from(context);
        this.callBack = callBack;
        channel = new String[][]{{"alipay", "wx"},
                {context.getString(R.string.pay_zhifubao), context.getString(R.string.pay_weixin)}};
    }

    private View getView() {
        View contentView = inflater.inflate(R.layout.buy_style_pop, null);
        ListView popListView = (ListView) contentView.findViewById(R.id.buy_style_list);
        popListView.setAdapter(new MyAdapter());
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes channel[0], which has two entries, so resid[1] may hold at most two
                // rows.
                if (callBack != null)
                    callBack.buyHuabi(channel[0][pos], PatternDrawer.mode, "60");
                dismiss();
            }
        });
        return contentView;
    }

    public void dismiss() {
        if (stylePop != null && stylePop.isShowing()) {
            stylePop.dismiss();
        }
    }


    public void initPop() {
        // A focusable popup with a non-null background and outside touch enabled closes on outside
        // taps and on Back.
        stylePop = new PopupWindow(getView(), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        stylePop.setBackgroundDrawable(new BitmapDrawable());
        stylePop.setOutsideTouchable(true);
        stylePop.setAnimationStyle(R.style.buyAnim);
    }

    public void show() {
        // Closes any popup already showing so repeated calls do not stack.
        dismiss();
        if (stylePop != null) {
            int[] location = new int[2];
            outTv.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int positionX = location[0];
            int positionY = location[1];
            // The popup is placed at the anchor's window coordinates, moved up by 68 dp. For
            // example, an anchor at y 1000 on a density-3 screen gives 1000 - 204 = 796.
            stylePop.showAtLocation(outTv, Gravity.TOP | Gravity.LEFT, positionX, positionY - CommonUtil.dipToPx(context, 68.0F));
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resid[1].length;
        }

        @Override
        public Object getItem(int position) {
            return resid[1][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and convertView is ignored.
            convertView = inflater.inflate(R.layout.buy_style_item, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.buy_item_icon);
            TextView text = (TextView) convertView.findViewById(R.id.buy_item_text);
            text.setText(resid[1][position]);
            icon.setImageResource(resid[0][position]);
            return convertView;
        }
    }
}
