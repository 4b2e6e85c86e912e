/*
 * Shows a list of DraftBean entries in draft_item cells, loading each thumbnail through
 * BitmapLoader at a third of the parent's width. Delete mode is a flag read on each getView, so
 * the caller must call notifyDataSetChanged after setDeleteMode before the marks appear or hide. A
 * delete click removes the database row, the image file and the list entry, then refreshes the
 * grid.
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
import com.lanberix.mirrorpaint.mirrorapplication.bean.DraftBean;
import com.lanberix.mirrorpaint.mirrorapplication.db.DBAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Draft cells: picture and name. In delete mode a cell's delete mark removes the draft's row and
 * file.
 */
public class DraftAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DraftBean> draftList;
    private boolean isDeleteMode = false;

    public DraftAdapter(Context context, ArrayList<DraftBean> draftList) {
        mContext = context;
        this.draftList = draftList;
    }

    /**
     * Replaces the backing list only, so the caller must call notifyDataSetChanged. The list is
     * held by reference, so a deletion here also removes the entry from the caller's list.
     */
    public void setDraftList(ArrayList<DraftBean> draftList) {
        this.draftList = draftList;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    @Override
    public int getCount() {
        return draftList.size();
    }

    @Override
    public Object getItem(int position) {
        return draftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.draft_item, parent, false);
        }
        final DraftBean draft = draftList.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.draft_item_image);
        // Before the parent is laid out its width is 0, so a 200 px square is requested instead; a
        // 900 px wide grid gives 300 by 300.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
        image.setImageBitmap(BitmapLoader.getInstance().loadBitmap(draft.getDraftPath(), side, side));
        ((TextView) convertView.findViewById(R.id.draft_item_name)).setText(draft.getDraftName());
        View delete = convertView.findViewById(R.id.draft_item_delete);
        delete.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind and captures this row's draft, so a recycled cell
        // never deletes the draft it showed earlier.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBAdapter.getInstance(mContext).deleteDraft(draft);
                new File(draft.getDraftPath()).delete();
                // Removal is by object rather than by index, so the position at bind time does not
                // matter even after earlier rows are gone.
                draftList.remove(draft);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
