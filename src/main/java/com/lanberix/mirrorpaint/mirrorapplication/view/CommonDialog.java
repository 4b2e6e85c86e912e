/*
 * Dialog that places any content view inside a shared frame with a title bar. The public
 * constructors inflate that frame, set a default title and find its content container.
 * setContentView then installs the frame and adds the caller's view into the container. The
 * protected constructor skips this setup, so title and contentLayout stay null for dialogs built
 * through it.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

public class CommonDialog extends Dialog {
    private static final String TAG = "CommonDialog";
    protected View contentView;
    protected LinearLayout contentLayout;
    private LayoutInflater inflater;
    private Context mContext;
    private TextView title;

    protected CommonDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        commonOperate(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        commonOperate(context);
    }

    private void commonOperate(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.common_dialog, null);
        title = (TextView) contentView.findViewById(R.id.common_title);
        title.setText(R.string.toast_str);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.common_content);
    }

    @Override
    public void setContentView(View view) {
        // The frame replaces the given view as the window content, and the view is added as a
        // child of the container. Each call adds one more child.
        super.setContentView(contentView);
        contentLayout.addView(view);
    }

    public void setHeaderViewBackGround(int res) {
        title.setBackgroundColor(res);
    }

    @Override
    public void setTitle(int titleId) {
        // 0 hides the title and -1 leaves it as it is. Any other value is used as a string
        // resource id. Visibility is never restored, so setting text on a hidden title leaves it
        // hidden.
        if (titleId == 0)
            title.setVisibility(View.INVISIBLE);
        else if (titleId != -1)
            title.setText(titleId);
    }

    /**
     * An empty string hides the title; otherwise the text is set, with the same visibility rule as
     * the id version.
     */
    public void setTitle(String str) {
        if (CommonUtil.isStringEmpty(str))
            title.setVisibility(View.INVISIBLE);
        else
            title.setText(str);
    }

    public void setTitleSize(int size) {
        title.setTextSize(size);
    }
}
