/*
 * Shows saved drafts in a grid and opens a chosen draft in the drawing screen. onCreate builds the
 * views around an empty list, shows a progress dialog and posts message 1 after 500 ms. When that
 * message arrives, initData reads drafts from the database, imports them from storage when needed,
 * and hands the list to the adapter. The top icon and the cancel button switch the adapter's
 * delete mode on and off.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.DraftAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.bean.DraftBean;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.ConstantUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.lanberix.mirrorpaint.mirrorapplication.db.DBAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DraftActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener {

    private GridView draft_gridview;
    private ArrayList<DraftBean> draftList = new ArrayList<DraftBean>();
    private DraftAdapter draftAdapter;
    private Button draft_cancel_btn;
    private ImageView draft_delete;

    /**
     * Runs on the main thread. Message 1 loads the drafts and then closes the progress dialog.
     * Message 1000 only closes the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initData();
                    CommonUtil.dismissDialog();
                    break;
                case 1000:
                    CommonUtil.dismissDialog();
                    break;
            }
        }
    };

    /**
     * The storage import runs when the database has no drafts, or when the first-load flag is
     * still true or absent. getBoolean defaults to true, so a fresh install always tries the
     * import once.
     */
    private void initData() {
        draftList = DBAdapter.getInstance(this).queryDraft();
        if (CommonUtil.isListEmpty(draftList) || MirrorApplication.preferences.getBoolean(ConstantUtil.FIRST_LOAD_KEY, true)) {
            // The list is queried again only when the import reports success. The flag is cleared
            // in either case, so later visits import only if the list is empty.
            if (DBAdapter.getInstance(this).loadDraftFromSD(this))
                draftList = DBAdapter.getInstance(this).queryDraft();
            MirrorApplication.preferences.edit().putBoolean(ConstantUtil.FIRST_LOAD_KEY, false).commit();
        }
        // draftAdapter is created in initView. initData must therefore run after initView, which
        // the delayed message in onCreate ensures.
        draftAdapter.setDraftList(draftList);
        draftAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // The layout's top_share view is reused here as the delete-mode button, with a delete
        // icon.
        draft_delete = (ImageView) findViewById(R.id.top_share);
        draft_delete.setImageResource(R.drawable.icon_draft_delete);
        draft_delete.setOnClickListener(this);

        ((TextView) findViewById(R.id.top_title)).setText(R.string.draft_title_str);
        findViewById(R.id.top_return).setOnClickListener(this);
        draft_cancel_btn = (Button) findViewById(R.id.draft_cancel_btn);
        draft_cancel_btn.setOnClickListener(this);

        draft_gridview = (GridView) findViewById(R.id.draft_gridview);
        draftAdapter = new DraftAdapter(this, draftList);
        draft_gridview.setAdapter(draftAdapter);
        draft_gridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.top_return:
                finish();
                break;
            // Delete mode is entered by redrawing the grid with the adapter flag set and showing
            // the cancel button. The cancel branch reverses both steps.
            case R.id.top_share:
                draftAdapter.setDeleteMode(true);
                draftAdapter.notifyDataSetChanged();
                draft_cancel_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.draft_cancel_btn:
                draftAdapter.setDeleteMode(false);
                draftAdapter.notifyDataSetChanged();
                draft_cancel_btn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        CommonUtil.showProgressDialog(this, mHandler, 0);
        // The message is only posted here; initView on the next line runs before it is handled, so
        // the adapter exists by the time initData uses it.
        mHandler.sendEmptyMessageDelayed(1, 500L);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        Intent intent = new Intent(this, DrawActivity.class);
        DraftBean draft = (DraftBean) arg0.getItemAtPosition(pos);
        // PatternDrawer.mode is a shared static value. It is set from the draft's style before the
        // drawing screen starts.
        PatternDrawer.mode = draft.getDraftStyle();
        intent.putExtra(DrawActivity.DRAFTPATH, draft.getDraftPath());
        intent.putExtra(DrawActivity.DRAFTNAME, draft.getDraftName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load so initData does not run on a destroyed activity.
        mHandler.removeMessages(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
