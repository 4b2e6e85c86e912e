/*
 * Shows a full-width bottom menu of drawing actions and routes each tap to a PaintInterface
 * callback, to a follow-up popup anchored on the same view, or to a web activity. The constructor
 * stores the anchor view and reads a lock flag from MirrorApplication.preferences before initView
 * builds the content, so the lock icon reflects that preference as it was at creation time. The
 * slip switch forwards its state straight to showMauxiliaryLines, and show() places the menu using
 * the anchor passed to the constructor.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.OnChangedListener;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.PaintInterface;
import com.lanberix.mirrorpaint.mirrorapplication.ui.MirrorWebViewActivity;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;

public class MorePopWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private PaintInterface paintInterface;
    /**
     * Both this default and the preference read default to true, so a missing key leaves the lock
     * icon shown.
     */
    private boolean isLock = true;
    private View view;
    public MorePopWindow(Context context, PaintInterface paintInterface, View view, boolean isShowMauxiliary) {
        super(context);
        mContext = context;
        this.paintInterface = paintInterface;
        this.view = view;

        inflater = LayoutInflater.from(mContext);
        this.isLock = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[8],true);
        initView(isShowMauxiliary);
    }

    public void initView(boolean isShowMauxiliary) {
        View v = inflater.inflate(R.layout.more_layout, null);
        TextView scale = (TextView) v.findViewById(R.id.more_scale);
        TextView adjustM = (TextView) v.findViewById(R.id.more_adjust_mauxiliary);
        // The switch starts in the state the caller passes in, so it mirrors the current
        // auxiliary-line setting.
        SlipButton auxiliarySlipBtn = (SlipButton) v.findViewById(R.id.more_show_mauxiliary_lines_slipbtn);
        auxiliarySlipBtn.setChecked(isShowMauxiliary);
        TextView checkStyle = (TextView) v.findViewById(R.id.more_check_style);
        ImageView styleLockImageView = (ImageView) v.findViewById(R.id.more_check_style_lock);
        if (isLock) {
            styleLockImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when the style is unlocked.
            styleLockImageView.setVisibility(View.INVISIBLE);
        }
        TextView clear = (TextView) v.findViewById(R.id.more_clear);
        TextView save = (TextView) v.findViewById(R.id.more_save);
        TextView aboutUs = (TextView) v.findViewById(R.id.more_aboutus);
        Button cancel = (Button) v.findViewById(R.id.more_cancel_btn);
        scale.setOnClickListener(this);
        adjustM.setOnClickListener(this);
        checkStyle.setOnClickListener(this);
        clear.setOnClickListener(this);
        save.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        cancel.setOnClickListener(this);
        auxiliarySlipBtn.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean CheckState) {
                if(paintInterface != null) {
                    paintInterface.showMauxiliaryLines(CheckState);
                }
            }
        });
        // A non-null background is what lets setOutsideTouchable dismiss the popup on older
        // Android versions, and setFocusable lets the back key close it.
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
        case R.id.more_scale:
            // Dismissing first keeps two bottom popups from stacking, and the scale popup reuses
            // the anchor view from the constructor.
            dismiss();
            new ScaleSettingPopWindow(mContext, paintInterface).show(view);
            break;
        case R.id.more_adjust_mauxiliary:
            // With a null interface the menu stays open, unlike the scale and cancel entries,
            // which always dismiss.
            if(paintInterface != null) {
                dismiss();
                paintInterface.adjustMauxiliary();
            }
            break;
        case R.id.more_check_style:
            // The preference is read again here instead of using isLock, so a change since the
            // menu opened is honoured. When locked, the share dialog is offset by the anchor's
            // height; when unlocked, the style list opens. Both paths close this menu.
            if (MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[8],true)) {
                CommonUtil.showShareDialog(mContext,MirrorModes.lockStyleNames[8],view,view.getHeight());
            } else {
                new SelectStylePopWindow(mContext, paintInterface).show(view);
            }
            dismiss();
            break;
        case R.id.more_clear:
            if(paintInterface != null) {
                dismiss();
                paintInterface.clearContent();
            }
            break;
        case R.id.more_save:
            if(paintInterface != null) {
                dismiss();
                paintInterface.saveDraft();
            }
            break;
        case R.id.more_aboutus:
            // This entry starts the activity without dismissing, so the menu is still showing when
            // the user comes back.
            Intent intent = new Intent(mContext,MirrorWebViewActivity.class);
            mContext.startActivity(intent);
            break;
        case R.id.more_cancel_btn:
            dismiss();
            break;
        default:
            break;
        }
    }

    public void show() {
        // Zero offsets with LEFT|BOTTOM pin the full-width popup to the bottom edge of the
        // anchor's window.
        showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM , 0, 0);
    }
}
