/*
 * A cancelable dialog that shows a list with an optional title header. The one-argument
 * constructor inflates the layout and looks up the list, title and header views. setOperate builds
 * a ListDialogAdapter from an int[][], attaches the click listener and then shows the dialog.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.ListDialogAdapter;

public class ListDialog extends Dialog {
    public Context mContext;
    public ListView list;
    public TextView title;
    public RelativeLayout head_relative;
    public View contentView;

    public ListDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        this.mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.common_list_dialog, null);
        list = (ListView) contentView.findViewById(R.id.dialog_list);
        title = (TextView) contentView.findViewById(R.id.dialog_head);
        head_relative = (RelativeLayout) contentView.findViewById(R.id.head_relative);
    }


    /**
     * These constructors skip inflation and leave the views null, so setListTitle and setOperate
     * need the one-argument constructor.
     */
    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Runs last in setOperate, so the adapter is in place before the dialog is shown; touching
     * outside or pressing back closes it.
     */
    private void commonDialogOperate(){
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setListTitle(int titleStringId) {
        // The header is shown only when a title is set.
        head_relative.setVisibility(View.VISIBLE);
        title.setText(titleStringId);
    }

    public void setOperate(int[][] array,AdapterView.OnItemClickListener clickListener){
        ListDialogAdapter adapter = new ListDialogAdapter(array, mContext);
        list.setAdapter(adapter);
        list.setOnItemClickListener(clickListener);
        commonDialogOperate();
    }
}
