/*
 * Feeds a grid with square ImageView cells, one per int in the colour array, each itemWidth by
 * itemWidth pixels. getView reuses a recycled ImageView when it is given one and resets both its
 * image and its background, so a reused cell never keeps the icon or colour it showed before.
 */
package com.lanberix.mirrorpaint.mirrorapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * Square colour cells. 0x00000000 is the colour-picker cell and 0xfffffffe the picture cell; both
 * show their icon instead of a colour.
 */
public class ColorAdapter extends BaseAdapter {
    private static final int PICKER_CELL = 0x00000000;
    private static final int PICTURE_CELL = 0xfffffffe;
    private Context mContext;
    private int[] colors;
    private int itemWidth;

    /**
     * isBackColor tells the background grid from the brush grid; both show their cells alike.
     */
    public ColorAdapter(Context context, int[] colors, int itemWidth, boolean isBackColor) {
        mContext = context;
        this.colors = colors;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // The array is held by reference, so changes made to it by the caller show after
        // notifyDataSetChanged.
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is dropped and a new ImageView is made.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int color = colors[position];
        // The comparison is an exact int match, so a fully transparent black entry in the array
        // always shows the picker icon rather than a colour.
        if (color == PICKER_CELL) {
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setImageResource(R.drawable.icon_color_picker);
        } else if (color == PICTURE_CELL) {
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setImageResource(R.drawable.icon_color_picture);
        } else {
            // Clearing the image matters when the cell is reused from a picker or picture cell;
            // otherwise the old icon would cover the colour.
            cell.setImageDrawable(null);
            cell.setBackgroundColor(color);
        }
        return cell;
    }
}
