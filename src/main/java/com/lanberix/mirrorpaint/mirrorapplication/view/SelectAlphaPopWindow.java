/*
 * Lists five alpha levels through the shared SelectPopWindow list and writes the tapped level into
 * the static RecordPaintInstance.alpha.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.SelectPaintAttributeAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;

public class SelectAlphaPopWindow extends SelectPopWindow {
    /**
     * Each row pairs the same item icon with an alpha value running from 255 down to 15. A tap on
     * position 3, for example, stores 70.
     */
    int[][] array = {{R.drawable.icon_alpha_item, 255},
            {R.drawable.icon_alpha_item, 200}, {R.drawable.icon_alpha_item, 150},
            {R.drawable.icon_alpha_item, 70}, {R.drawable.icon_alpha_item, 15}};
    public SelectAlphaPopWindow(Context context) {
        super(context);
        setInit(context);
    }
    private void setInit(Context context) {
        initView(new SelectPaintAttributeAdapter(context, 2, array), listener);
    }

    /**
     * Instance initializers run after super returns and before the constructor body, so listener
     * is already set when setInit passes it on.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RecordPaintInstance.alpha = array[position][1];
            dismiss();
        }
    };

}
