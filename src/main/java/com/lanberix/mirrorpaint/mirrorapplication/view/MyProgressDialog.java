/*
 * Dialog that inflates my_progress_dialog and installs it as its whole content, keeping the root
 * view and its common_content LinearLayout in protected fields that subclasses can reach.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanberix.mirrorpaint.mirrorapplication.R;

public class MyProgressDialog extends Dialog {
    private static final String TAG = "MyProgressDialog";
    protected View contentView;
    protected LinearLayout contentLayout;
    private LayoutInflater inflater;
    private Context mContext;
    public MyProgressDialog(Context context) {
        // The default constructor fixes theme_dialog_alert and lets the dialog be dismissed by the
        // back key or by a touch outside it.
        super(context, R.style.theme_dialog_alert);
        commonOperate(context);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        // Here the caller picks the theme, and the platform's default cancel behaviour is kept.
        commonOperate(context);
    }

    protected MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private void commonOperate(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.my_progress_dialog, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.common_content);
        setContentView(contentView);
    }
}
