/*
 * Supplies ListDialogAdapter with five fixed icon and label pairs and switches to the share_item
 * layout. The two rows must stay in the same order, because one position picks from both.
 */
package com.lanberix.mirrorpaint.mirrorapplication.adapter;

import android.content.Context;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * The share targets, icon above word, in the order SharePopupWindow.share switches on.
 */
public class ShareAdapter extends ListDialogAdapter {

    public ShareAdapter(Context context) {
        super(new int[][]{{R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_moments,
                        R.drawable.share_weibo, R.drawable.share_album},
                        {R.string.share_wechat, R.string.share_qq, R.string.share_moments,
                                R.string.share_weibo, R.string.share_album}},
                context);
        // Setting this after super returns still works, because rows are only inflated later in
        // getView.
        layoutId = R.layout.share_item;
    }
}
