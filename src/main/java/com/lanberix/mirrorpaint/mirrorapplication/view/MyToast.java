/*
 * A lazily created singleton that shows a short toast. The toast's only content is a 40 dp square
 * filled with RecordPaintInstance.color, read each time a toast is shown.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

/**
 * A short toast showing the brush colour.
 */
public class MyToast {
    private static MyToast instance;
    private Context mContext;

    private MyToast(Context context) {
        // Holds the application context, so the singleton keeps no activity alive. The first
        // caller's context serves every later call.
        mContext = context.getApplicationContext();
    }

    public static MyToast getInstance(Context context) {
        if (instance == null) {
            instance = new MyToast(context);
        }
        return instance;
    }

    public void showColorToast() {
        int size = CommonUtil.dipToPx(mContext, 40);
        View colorView = new View(mContext);
        colorView.setMinimumWidth(size);
        colorView.setMinimumHeight(size);
        colorView.setBackgroundColor(RecordPaintInstance.color);
        Toast toast = new Toast(mContext);
        toast.setView(colorView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
