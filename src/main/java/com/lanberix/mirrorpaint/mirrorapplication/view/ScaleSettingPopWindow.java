/*
 * Offers three fixed scale choices in a full-width bottom popup. A tap hands the chosen factor to
 * PaintInterface.createCanvasByScale and closes the popup. The constructor stores the interface
 * and builds the content at once, so a caller only needs show with an anchor view, as
 * MorePopWindow does after closing itself.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.PaintInterface;

public class ScaleSettingPopWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private PaintInterface paintInterface;
    public ScaleSettingPopWindow(Context context, PaintInterface paintInterface) {
        super(context);
        mContext = context;
        this.paintInterface = paintInterface;
        inflater = LayoutInflater.from(mContext);
        initView();
    }

    /**
     * This dismisses even when the interface is null, so every scale tap closes the popup whether
     * or not a canvas was rebuilt.
     */
    private void setScale(float scale) {
        if(paintInterface != null) {
            paintInterface.createCanvasByScale(scale);
        }
        dismiss();
    }

    public void initView() {
        View v = inflater.inflate(R.layout.scale_setting_layout, null);
        TextView scale11 = (TextView) v.findViewById(R.id.scale11);
        TextView scale32 = (TextView) v.findViewById(R.id.scale32);
        TextView scale43 = (TextView) v.findViewById(R.id.scale43);
        Button cancel = (Button) v.findViewById(R.id.more_cancel_btn);
        scale11.setOnClickListener(this);
        scale32.setOnClickListener(this);
        scale43.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The background is set so that outside touches dismiss the popup, as in the other popups
        // in this package.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);
        setWidth(MirrorApplication.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each id maps straight to a factor: scale11 passes 1.0, scale32 passes 1.5 and scale43
        // passes 1.33.
        case R.id.scale11:
            setScale(1.0f);
            break;
        case R.id.scale32:
            setScale(1.5f);
            break;
        case R.id.scale43:
            setScale(1.33f);
            break;
        // Cancel uses the more_cancel_btn id, here looked up inside scale_setting_layout.
        case R.id.more_cancel_btn:
            dismiss();
            break;
        default:
            break;
        }
    }

    public void show(View view) {
        showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM , 0, 0);
    }

}
