/*
 * Lists every style in MirrorModes.modeItemsNoSpace with its icon, name and lock mark; each row's
 * third value is the style number. Tapping a row either sets the shared PatternDrawer.mode and
 * opens DrawActivity, or opens the share window that unlocks the style. An unlock arrives as a
 * broadcast, registered in onCreate and unregistered in onDestroy, which refreshes the rows so the
 * lock mark goes away. The draft button opens DraftActivity.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.umeng.analytics.MobclickAgent;

/**
 * The style chooser after the splash: an unlocked style opens the draw screen in it, a locked one
 * the share-to-unlock window.
 */
public class CheckModeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView modeList;
    private BaseAdapter modeAdapter;

    /**
     * Registered for the activity's whole life rather than only while visible, so an unlock made
     * while another screen is on top still refreshes the rows.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is reloaded here; getView reads the lock flags from preferences again on
            // each bind.
            modeAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mode);
        modeList = (ListView) findViewById(R.id.check_mode_list);
        modeAdapter = new ModeAdapter();
        modeList.setAdapter(modeAdapter);
        modeList.setOnItemClickListener(this);
        findViewById(R.id.check_mode_draft).setOnClickListener(this);
        // This action must match the one sent when a share unlocks a style.
        registerReceiver(receiver, new IntentFilter("com.lanberix.mirrorpaint.mirrorapplication.unlock"));
    }

    /**
     * Styles 3 to 10 stay locked until their flag is set false.
     */
    private static boolean isLocked(int style) {
        // Styles 0 to 2 are never locked. Style 3 maps to lockStyleNames[0], so the array needs
        // one name for each style from 3 upward. A missing flag counts as locked.
        return style >= 3 && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[style - 3], true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The style number comes from the row's third column, not from the list position, so the
        // two can differ.
        int style = MirrorModes.modeItemsNoSpace[position][2];
        if (isLocked(style)) {
            // lockName tells the share window which flag to clear once sharing completes; the
            // window sits at the bottom of the list's window with no offset.
            CommonUtil.showShareDialog(this, MirrorModes.lockStyleNames[style - 3], modeList, 0);
        } else {
            // PatternDrawer.mode is static and shared, so the style chosen here stays in force for
            // the screens that follow.
            PatternDrawer.mode = style;
            startActivity(new Intent(this, DrawActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the draft button is given this listener.
        startActivity(new Intent(this, DraftActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private class ModeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MirrorModes.modeItemsNoSpace.length;
        }

        @Override
        public Object getItem(int position) {
            return MirrorModes.modeItemsNoSpace[position][1];
        }

        @Override
        public long getItemId(int position) {
            // The item id is the style number, not the position.
            return MirrorModes.modeItemsNoSpace[position][2];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckModeActivity.this).inflate(R.layout.check_mode_pop_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(MirrorModes.modeItemsNoSpace[position][0]);
            ((TextView) convertView.findViewById(R.id.textView)).setText(MirrorModes.modeItemsNoSpace[position][1]);
            // Set on every bind in both directions, so a recycled row never keeps a stale lock
            // mark.
            convertView.findViewById(R.id.imageViewLock).setVisibility(
                    isLocked(MirrorModes.modeItemsNoSpace[position][2]) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
