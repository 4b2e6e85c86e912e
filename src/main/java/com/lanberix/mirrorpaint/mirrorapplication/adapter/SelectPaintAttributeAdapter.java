/*
 * Inflates one select_item row per entry in array, each entry an int pair whose first value is a
 * drawable id. The second value is read according to type: as a string resource for the content
 * description when type is 0, as an alpha from 0 to 255 when type is 2, and not at all when type
 * is 1.
 */
package com.lanberix.mirrorpaint.mirrorapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * Rows of the narrow select popup, each its icon. type 0: {icon, name} paint types; 1: {icon,
 * size}; 2: {icon, alpha}, the icon shown at that alpha.
 */
public class SelectPaintAttributeAdapter extends BaseAdapter {
    private Context mContext;
    private int type;
    private int[][] array;

    public SelectPaintAttributeAdapter(Context context, int type, int[][] array) {
        mContext = context;
        this.type = type;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole pair for that row.
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.select_item_icon);
        icon.setImageResource(array[position][0]);
        if (type == 0) {
            icon.setContentDescription(mContext.getString(array[position][1]));
        }
        // Every other type resets alpha to 255, so a recycled row does not keep an earlier faded
        // alpha; a {icon, 128} row draws at about half opacity.
        icon.setImageAlpha(type == 2 ? array[position][1] : 255);
        return convertView;
    }
}
