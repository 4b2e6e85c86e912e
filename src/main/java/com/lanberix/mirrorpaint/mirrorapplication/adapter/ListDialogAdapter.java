/*
 * Binds a two-row table of resource ids to inflated rows, pairing array[0][i] as a drawable with
 * array[1][i] as a string resource. The row count comes from the strings row, so array[0] must be
 * at least as long or getView throws. Any layout used must hold views with the ids list_item_icon
 * and list_item_text.
 */
package com.lanberix.mirrorpaint.mirrorapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * Rows of icon + text: array[0] the icons, array[1] the strings.
 */
public class ListDialogAdapter extends BaseAdapter {
    private int[][] array;
    private Context mContext;
    /**
     * Protected so that a subclass can swap the row layout in its constructor, as ShareAdapter
     * does.
     */
    protected int layoutId = R.layout.list_dialog_item;

    public ListDialogAdapter(int[][] array, Context context) {
        this.array = array;
        mContext = context;
    }

    @Override
    public int getCount() {
        return array[1].length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id, boxed, not the text itself.
        return array[1][position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.list_item_icon)).setImageResource(array[0][position]);
        ((TextView) convertView.findViewById(R.id.list_item_text)).setText(array[1][position]);
        return convertView;
    }
}
