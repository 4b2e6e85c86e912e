/*
 * Shows five brush sizes in the shared list popup and passes the tapped size, together with its
 * icon, to PaintInterface.setPaintSize.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.SelectPaintAttributeAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.PaintInterface;

public class SelectSizePopWindow extends SelectPopWindow{
    private PaintInterface paintInterface;
    public SelectSizePopWindow(Context context, PaintInterface paintInterface) {
        super(context);
        this.paintInterface = paintInterface;
        setInit(context);
    }

    private void setInit(Context context) {
        initView(new SelectPaintAttributeAdapter(context,1, array), listener);
    }
    /**
     * The table is public and static, so other code can read it. Rows run from size 18 with
     * icon_size5 down to size 1 with icon_size1.
     */
    public static final int[][] array = {{ R.drawable.icon_size5,  18},
            { R.drawable.icon_size4,  10},
            {R.drawable.icon_size3,  6}, {R.drawable.icon_size2,  3},
            { R.drawable.icon_size1,  1}};

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 2, for example, calls setPaintSize(6, R.drawable.icon_size3).
            paintInterface.setPaintSize(array[position][1], array[position][0]);
            dismiss();
        }
    };
}
