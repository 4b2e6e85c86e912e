/*
 * Shows every style from MirrorModes.modeItemsNoSpace in a full-width list half the screen tall
 * and applies the tapped one through PaintInterface.changeStyle. Each row takes its icon from
 * column 0 and its label from column 1. Column 2 is the value passed to changeStyle and is also
 * returned as the item id. An inner adapter draws the rows and marks positions 3 to 10 with a lock
 * icon according to flags read from MirrorApplication.preferences, so the table's order must line
 * up with MirrorModes.lockStyleNames. MorePopWindow opens this popup when its own lock preference
 * reads false.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.PaintInterface;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;

public class SelectStylePopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private PaintInterface paintInterface;
    public SelectStylePopWindow(Context context, PaintInterface paintInterface) {
        super(context);
        mContext = context;
        this.paintInterface = paintInterface;
        inflater = LayoutInflater.from(mContext);
        initView();
    }

    public void initView() {
        View v = inflater.inflate(R.layout.select_style_pop_layout, null);
        ListView listView = (ListView) v.findViewById(R.id.select_style_listview);
        listView.setAdapter(new SelectStyleAdapter());
        listView.setOnItemClickListener(this);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);
        setWidth(MirrorApplication.getScreenWidth());
        // Half the screen height fixes the list's size, so a longer style list scrolls inside it.
        setHeight(MirrorApplication.getScreenHeight()/2);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    private class SelectStyleAdapter extends BaseAdapter {
        private class ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private ImageView imageViewLock;
        }
        /**
         * The eight flags are field initializers, read once when initView creates the adapter. A
         * preference changed while the popup is open does not show until a new popup is built. A
         * missing key counts as locked.
         */
        boolean is3Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[0],true);
        boolean is4Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[1],true);
        boolean is5Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[2],true);
        boolean is6Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[3],true);
        boolean is7Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[4],true);
        boolean is8Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[5],true);
        boolean is9Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[6],true);
        boolean is10Locked = MirrorApplication.preferences.getBoolean(MirrorModes.lockStyleNames[7],true);
        /**
         * GONE removes the lock icon from the layout, unlike the INVISIBLE used in the more menu.
         */
        private void setLockedView(ViewHolder holderTag, boolean isLocked){
            if(isLocked) {
                holderTag.imageViewLock.setVisibility(View.VISIBLE);
            } else {
                holderTag.imageViewLock.setVisibility(View.GONE);
            }
        }
        @Override
        public int getCount() {
            // The row count follows the mode table, so adding a mode needs no change here, though
            // only positions 3 to 10 can ever show a lock.
            return MirrorModes.modeItemsNoSpace.length;
        }
        @Override
        public Object getItem(int position) {
            return MirrorModes.modeItemsNoSpace[position][1];
        }
        @Override
        public long getItemId(int position) {
            // Column 2 serves both as the item id and as the value sent to changeStyle.
            return MirrorModes.modeItemsNoSpace[position][2];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and any recycled convertView is replaced, so
            // each row's holder and lock state are set from scratch.
            convertView = inflater.inflate(R.layout.check_mode_pop_item, null);
            ViewHolder holderTag = new ViewHolder();
            holderTag.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holderTag.imageViewLock = (ImageView) convertView.findViewById(R.id.imageViewLock);
            holderTag.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holderTag);
            holderTag.imageView.setImageResource(MirrorModes.modeItemsNoSpace[position][0]);
            holderTag.textView.setText(MirrorModes.modeItemsNoSpace[position][1]);
            // Position k from 3 to 10 uses the flag from lockStyleNames[k - 3]; for example,
            // position 5 reads lockStyleNames[2]. Every other position hides the lock icon.
            switch (position) {
                case 3:
                    setLockedView(holderTag,is3Locked);
                    break;
                case 4:
                    setLockedView(holderTag,is4Locked);
                    break;
                case 5:
                    setLockedView(holderTag,is5Locked);
                    break;
                case 6:
                    setLockedView(holderTag,is6Locked);
                    break;
                case 7:
                    setLockedView(holderTag,is7Locked);
                    break;
                case 8:
                    setLockedView(holderTag,is8Locked);
                    break;
                case 9:
                    setLockedView(holderTag,is9Locked);
                    break;
                case 10:
                    setLockedView(holderTag,is10Locked);
                    break;
                default:
                    holderTag.imageViewLock.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a null interface nothing happens and the popup stays open. Otherwise the style from
        // column 2 is applied and the popup closes: position 4, for example, sends
        // modeItemsNoSpace[4][2].
        if(paintInterface != null) {
            paintInterface.changeStyle(MirrorModes.modeItemsNoSpace[position][2]);
            dismiss();
        }
    }

    public void show(View view) {
        // The popup is anchored at the bottom-left of the anchor's window with no offset, matching
        // the more menu's placement.
        showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM , 0, 0);
    }
}
