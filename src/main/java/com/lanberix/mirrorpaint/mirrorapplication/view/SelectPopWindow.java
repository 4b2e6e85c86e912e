/*
 * Base class for the narrow list popups. The constructor only prepares an inflater, so a subclass
 * must call initView with its adapter and click listener before show, or the popup has no content.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

public class SelectPopWindow extends PopupWindow {
    protected Context mContext;
    private LayoutInflater inflater;
    ListView select_listview;

    public SelectPopWindow(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    public void initView(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        View v = inflater.inflate(R.layout.select_layout, null);
        select_listview = (ListView) v.findViewById(R.id.select_listview);
        select_listview.setAdapter(adapter);
        select_listview.setOnItemClickListener(listener);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);
        // The width is a fixed 45 dp converted to pixels, so the list items must fit that narrow
        // column.
        setWidth(CommonUtil.dipToPx(mContext,45.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }
    /**
     * @param view 需要显示PopWindow的布局对象
     * @param menuView 其高度作为PopWindow的纵向偏移
     */
    public void  show(View view, View menuView) {
        // x is the anchor's left edge in window coordinates, so the popup lines up with the tapped
        // view. With BOTTOM gravity the menuView height lifts the popup: a 120 px menuView puts
        // the popup's bottom 120 px above the window's bottom edge.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, x, menuView.getHeight());
    }
}
