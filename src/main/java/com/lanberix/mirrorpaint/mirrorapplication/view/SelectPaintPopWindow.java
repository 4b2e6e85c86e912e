/*
 * Lets the user pick one of three paint modes from the shared list popup, recording the choice in
 * static fields of FrontView and RecordPaintInstance.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.SelectPaintAttributeAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;

public class SelectPaintPopWindow extends SelectPopWindow {
    public SelectPaintPopWindow(Context context) {
        super(context);
        setInit(context);
    }
    private void setInit(Context context) {
        // Rows pair an icon resource with a label string resource.
        int[][]array = {{R.drawable.icon_paint_normal, R.string.draw_paint_normal},
                {R.drawable.icon_paint_line, R.string.draw_paint_line},
                {R.drawable.icon_paint_fill, R.string.draw_paint_fill}} ;
        initView(new SelectPaintAttributeAdapter(context, 0, array), listener);
    }
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 sets paintMode 1 and position 1 sets paintMode 2, and both turn filling
            // off. Position 2 only turns filling on and shows a hint toast, leaving paintMode as
            // it was, so picking 0 or 1 later is what leaves fill mode.
            switch (position) {
                case 0:
                    FrontView.mIsFilling = false;
                    RecordPaintInstance.paintMode = 1;
                    break;
                case 1:
                    FrontView.mIsFilling = false;
                    RecordPaintInstance.paintMode = 2;
                    break;
                case 2:
                    FrontView.mIsFilling = true;
                    CommonUtil.showToast(mContext,R.string.draw_paint_fill_mode_str);
                    break;
            }
            dismiss();
        }
    };
}
