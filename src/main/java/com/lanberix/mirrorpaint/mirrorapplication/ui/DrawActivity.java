/*
 * Runs the drawing screen: it builds a canvas bitmap, either blank or decoded from a draft file,
 * and hands it to a FrontView that does the painting. It wires the toolbar buttons, the two color
 * grids, pop windows and dialogs to that view. State is shared through statics: PatternDrawer.mode
 * and its step count, the pen settings in RecordPaintInstance, and the flags
 * FrontView.isPickColorMode and mIsChangeColor. initData must run before initView, because
 * initWritePage needs the screen size, draftPath and rootPath. Purchase records in preferences and
 * files decide whether the current style's adjust bar may open. Sharing and saving stack the
 * background and strokes into one bitmap written under rootPath.
 */
package com.lanberix.mirrorpaint.mirrorapplication.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanberix.mirrorpaint.mirrorapplication.BaseActivity;
import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;
import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.adapter.ColorAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.bean.DraftBean;
import com.lanberix.mirrorpaint.mirrorapplication.bean.RecordPaintInstance;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapCache;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapLoader;
import com.lanberix.mirrorpaint.mirrorapplication.util.UsedColorStore;
import com.lanberix.mirrorpaint.mirrorapplication.util.MirrorModes;
import com.lanberix.mirrorpaint.mirrorapplication.util.FileUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.PatternDrawer;
import com.lanberix.mirrorpaint.mirrorapplication.util.CommonUtil;
import com.lanberix.mirrorpaint.mirrorapplication.util.FilePathUtil;
import com.lanberix.mirrorpaint.mirrorapplication.db.DBAdapter;
import com.lanberix.mirrorpaint.mirrorapplication.minterface.PaintInterface;
import com.lanberix.mirrorpaint.mirrorapplication.view.CommonDialog;
import com.lanberix.mirrorpaint.mirrorapplication.view.FrontView;
import com.lanberix.mirrorpaint.mirrorapplication.view.ListDialog;
import com.lanberix.mirrorpaint.mirrorapplication.view.MorePopWindow;
import com.lanberix.mirrorpaint.mirrorapplication.view.MyToast;
import com.lanberix.mirrorpaint.mirrorapplication.view.SelectAlphaPopWindow;
import com.lanberix.mirrorpaint.mirrorapplication.view.SelectPaintPopWindow;
import com.lanberix.mirrorpaint.mirrorapplication.view.SelectSizePopWindow;
import com.lanberix.mirrorpaint.mirrorapplication.view.SharePopupWindow;
import com.lanberix.mirrorpaint.mirrorapplication.view.colorpick.ColorPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives PaintInterface callbacks (style, size, guide lines, clear, save, canvas ratio) from the
 * pop windows it creates, and FrontView gesture callbacks for sampling a color off the canvas.
 */
public class DrawActivity extends BaseActivity implements View.OnClickListener, PaintInterface, FrontView.MyGestureListener {

    private static final String TAG = "DrawActivity";
    private static final int FREE_NUM = 1;
    /* 请求相机 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;

    /* 请求相册 */
    private static final int PHOTO_SELECT_PIC = 14;

    RelativeLayout mPaintLayout;
    FrontView paintView;
    View note_top_bar, note_top_adjust, note_bottom_bar, note_color_bar;
    ImageView note_undo, note_redo, note_paint, note_size, note_alpha,
            pickcolor_color, note_more;
    /**
     * Canvas bitmap size in pixels. Zero means no size has been chosen, and initWritePage then
     * falls back to the screen size.
     */
    private int bWidth = 0;
    private int bHeight = 0;
    /**
     * Display size in pixels, read once in initData and used as the FrontView size and as the
     * fallback canvas size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    Bitmap drawBitmap;

    /**
     * Both come from intent extras. An empty draftPath makes initWritePage start a blank canvas.
     * draftName is reused as the file name, so saving again in one session overwrites the same
     * draft.
     */
    String draftName, draftPath;


    public static final String DRAFTNAME = "draftname";
    public static final String DRAFTPATH = "draftpath";
    /**
     * Public and static, so it is visible outside this activity. It is set in initData under the
     * cache directory, and onDestroy deletes the same directory.
     */
    public static String undoPath = "";

    private ListDialog mDialog;

    private File tempFile;

    private String rootPath;

    TextView cancelAdjust, confirmAdjust;

    SeekBar set_seekbar;

    TextView show_mauxiliary_num_text;

    /**
     * Seekbar position to go back to on cancel. It is set by setSeekbarInfo and at the start of
     * each drag, and kept at 1 or more.
     */
    int orignalPos = 1;

    /**
     * Remembered here so that a rebuilt FrontView, made by initFrontView, gets the same guide-line
     * visibility.
     */
    private boolean isShowMauxiliary = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        // Runtime permission request made through CommonUtil before the page is built.
        CommonUtil.requestPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        initData();
        initView();
    }

    /**
     * isBuyTheMode is true when the current style is found in a bought list. isFreeNo is true when
     * the style is recorded in the ".mpf" file, which adjustMauxiliary writes once its single free
     * use is spent. Both are for PatternDrawer.mode at the time they were computed.
     */
    private boolean isBuyTheMode = false;
    private boolean isFreeNo = false;

    private void initData() {
        // Listens for the purchase-success broadcast. It is registered here and unregistered in
        // onDestroy, so the two must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanberix.mirrorpaint.ui.buyhuabiactivity.buyhuabisuccess");
        registerReceiver(receiver, filter);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Intent intent = getIntent();
        draftName = intent.getStringExtra(DRAFTNAME);
        draftPath = intent.getStringExtra(DRAFTPATH);
        rootPath = BitmapCache.getInstance().getCacheDirPath(this);
        // Same directory that onDestroy deletes recursively.
        undoPath = rootPath + "/mirror/redoimg/";
        // Resets the pattern defaults for the current style before the seekbar reads its density
        // and step count in initView.
        PatternDrawer.getInstance().resetDefaults();
        // Runs after the mode is known, because both flags are checked against PatternDrawer.mode.
        getBuyOrFree();
    }

    /**
     * After a purchase, only the permanent ".mpb" list is re-read, and isBuyTheMode is recomputed
     * for the style that is current at that moment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lanberix.mirrorpaint.ui.buyhuabiactivity.buyhuabisuccess".equals(action)) {
                String buyList = FileUtil.readBuyFuncType(DrawActivity.this, ".mpb");
                isBuyTheMode = holdsMode(buyList);
            }
        }
    };

    /**
     * Whether a style record ("2,10,") holds the current style as a whole entry.
     */
    private static boolean holdsMode(String record) {
        // Wrapping both sides in commas makes only whole entries match. With record "2,10," and
        // mode 10, ",2,10," contains ",10,", so the result is true; with mode 1, ",1," is absent,
        // so a 1 inside 10 does not match. An empty record gives false. This relies on every entry
        // ending with a comma.
        return ("," + record).contains("," + PatternDrawer.mode + ",");
    }

    private void getBuyOrFree() {

        String buyListStr = MirrorApplication.sharedPreferences.getString("buy_list_str", "");
        String buyListPermanent = FileUtil.readBuyFuncType(this, ".mpb");
        // The two lists are joined with no separator, so this works only if each ends in a comma.
        // For example, "2," + "5," gives "2,5,", which still parses as whole entries.
        String buyListStrSum = buyListPermanent + buyListStr;

        isBuyTheMode = holdsMode(buyListStrSum);

        String buyStrFree = FileUtil.readBuyFuncType(this, ".mpf");

        isFreeNo = holdsMode(buyStrFree);

    }

    /**
     * Builds drawBitmap and then always rebuilds the FrontView. With no draft, it makes a blank
     * bitmap at bWidth x bHeight, or screen size if unset. With a draft, it decodes the file and
     * takes the canvas size from the decoded bitmap, falling back to a blank screen-size bitmap if
     * decoding yields nothing.
     */
    private void initWritePage() {
        if (CommonUtil.isStringEmpty(draftPath)) {
            // Frees the previous canvas before allocating a new one, since this path also runs
            // when clearing or changing the canvas ratio.
            if (null != drawBitmap) {
                drawBitmap.recycle();
                drawBitmap = null;
            }
            if (bWidth == 0 || bHeight == 0) {
                bWidth = screenWidth;
                bHeight = screenHeight;
            }
            drawBitmap = BitmapCache.getInstance().createBlankBitmap(bWidth, bHeight);
            // Retries at half size if the blank allocation left drawBitmap null or recycled.
            checkBitmap();
            // Fully transparent, so the background bitmap or color shows through the strokes.
            drawBitmap.eraseColor(0x00FFFFFF);
        } else {
            drawBitmap = BitmapLoader.getInstance().decodeSampledFile(draftPath);
            if (null == drawBitmap || drawBitmap.isRecycled()) {
                drawBitmap = BitmapCache.getInstance().createBlankBitmap(screenWidth, screenHeight);
            }
            // The decoded bitmap may be sampled down, so the canvas size is taken from its real
            // dimensions, not the file's.
            bWidth = drawBitmap.getWidth();
            bHeight = drawBitmap.getHeight();
        }
        initFrontView();
    }

    /**
     * Replaces any existing FrontView with a new one. The view receives the bitmap returned by
     * CommonUtil.copyBitmapViaFile rather than drawBitmap itself, and is scaled so the canvas fits
     * the screen.
     */
    private void initFrontView() {
        if (null != paintView) {
            paintView.clear();
            System.gc();
        }
        paintView = null;
        mPaintLayout.removeAllViews();
        if (null != drawBitmap && !drawBitmap.isRecycled()) {
            paintView = new FrontView(this, screenWidth, screenHeight,
                    CommonUtil.copyBitmapViaFile(this, drawBitmap, false));
        } else {
            paintView = new FrontView(this, screenWidth, screenHeight,
                    null);
        }

        // Re-applies the remembered guide-line state to the new view.
        showMauxiliaryLines(isShowMauxiliary);

        // Uses the smaller of the two ratios for both axes, so the whole canvas fits without
        // distortion. With a 1080x1920 screen and a 1080x960 canvas, wScale is 1.0 and hScale is
        // 2.0, so both become 1.0.
        if (bWidth > 0 && bHeight > 0) {
            float wScale = (float) screenWidth / bWidth;
            float hScale = (float) screenHeight / bHeight;

            if (wScale > hScale) {
                wScale = hScale;
            } else {
                hScale = wScale;
            }
            paintView.setZoomWH(wScale, hScale);
        } else {
            bWidth = screenWidth;
            bHeight = screenHeight;
        }
        paintView.setmGestureListener(this);
        paintView.setBackgroundColor(Color.TRANSPARENT);
        mPaintLayout.addView(paintView);

        // setBackgroundColor must come first, since it installs the drawable that getBackground
        // returns here.
        paintView.getBackground().setAlpha(150);
        paintView.requestFocus();
        paintView.setFocusable(true);
    }

    /**
     * Looks up the views and sets listeners. initWritePage runs only after mPaintLayout is found,
     * and initColorBar runs last.
     */
    private void initView() {
        mPaintLayout = (RelativeLayout) findViewById(R.id.draw_page_root);
        note_top_bar = findViewById(R.id.note_top_bar);
        note_top_adjust = findViewById(R.id.note_top_adjust);
        note_bottom_bar = findViewById(R.id.note_bottom_bar);
        // Starts with the normal top bar shown and the style-adjust bar hidden.
        setBarShowDismiss(View.GONE, View.VISIBLE);

        note_undo = (ImageView) findViewById(R.id.note_undo);
        note_redo = (ImageView) findViewById(R.id.note_redo);
        note_paint = (ImageView) findViewById(R.id.note_paint);
        note_size = (ImageView) findViewById(R.id.note_size);
        note_size.setImageResource(getPaintSizeResId(RecordPaintInstance.size));
        note_alpha = (ImageView) findViewById(R.id.note_alpha);
        pickcolor_color = (ImageView) findViewById(R.id.pickcolor_color);
        pickcolor_color.setColorFilter(RecordPaintInstance.color);
        note_more = (ImageView) findViewById(R.id.note_more);

        findViewById(R.id.top_return).setOnClickListener(this);
        findViewById(R.id.top_share).setOnClickListener(this);
        findViewById(R.id.top_title).setVisibility(View.INVISIBLE);
        cancelAdjust = (TextView) findViewById(R.id.top_cancel);
        confirmAdjust = (TextView) findViewById(R.id.top_confirm);

        cancelAdjust.setOnClickListener(this);
        confirmAdjust.setOnClickListener(this);

        set_seekbar = (SeekBar) findViewById(R.id.set_seekbar);
        show_mauxiliary_num_text = (TextView) findViewById(R.id.show_mauxiliary_num_text);
        set_seekbar.setOnSeekBarChangeListener(seekbarChangeListener);
        // Needs set_seekbar and the count text found first, and PatternDrawer already reset in
        // initData.
        setSeekbarInfo();

        note_undo.setOnClickListener(this);
        note_redo.setOnClickListener(this);
        note_paint.setOnClickListener(this);
        note_size.setOnClickListener(this);
        note_alpha.setOnClickListener(this);
        pickcolor_color.setOnClickListener(this);
        note_more.setOnClickListener(this);
        initWritePage();

        initColorBar();
    }

    /**
     * Maps the known pen sizes 1, 6, 10 and 18 to their icons. Any other value, such as 3, keeps
     * icon_size2.
     */
    private int getPaintSizeResId(int value) {
        int id = R.drawable.icon_size2;
        switch (value) {
            case 1:
                id = R.drawable.icon_size1;
                break;
            case 6:
                id = R.drawable.icon_size3;
                break;
            case 10:
                id = R.drawable.icon_size4;
                break;
            case 18:
                id = R.drawable.icon_size5;
                break;
        }
        return id;
    }

    /**
     * Nine items share the screen width minus ten 6dp gaps. At 1080px and density 3, each gap is
     * 18px, so itemWidth = (1080 - 180) / 9 = 100.
     */
    private void initColorBar() {
        int width = MirrorApplication.getScreenWidth()
                - CommonUtil.dipToPx(this, 6) * 10;// 边距
        itemWidth = width / 9;// 每个item的宽度

        note_color_bar = findViewById(R.id.note_color_bar);
        baseColorView = (GridView) findViewById(R.id.gridcolor1);
        // 设置参数
        baseColorView.setAdapter(new ColorAdapter(this, color, itemWidth, true));
        // 事件监听
        baseColorView.setOnItemClickListener(colorItemclick);

        // Loads the saved custom colors into useColor before the adapter is built over that array.
        userColor();
        usedGrid = (GridView) findViewById(R.id.usedGrid1);
        usedGridAdapter = new ColorAdapter(this, useColor, itemWidth, false);
        usedGrid.setAdapter(usedGridAdapter);
        usedGrid.setOnItemClickListener(colorItemclick);
    }

    private int itemWidth;
    GridView baseColorView;
    GridView usedGrid;
    ColorAdapter usedGridAdapter;
    /**
     * Indexes 0 to 6 fill the background with that color. Index 7 opens the color picker in
     * background mode, and index 8 opens the image-source dialog.
     */
    private int[] color = {0xff000000, 0xffffffff, 0xffef7474, 0xffeadf1c,
            0xff8bbd5a, 0xff3e7cbf, 0xffd781f2, 0x00000000,
            0xfffffffe};// 背景颜色，末两项为取色器和图片
    private int eraser = 0xffffffff;// 橡皮的绘制颜色
    /**
     * 36 entries. userColor writes saved colors from index 27 on, and index 35, the last, opens
     * the picker in pen mode.
     */
    private int[] useColor = {0xff000000, 0xff7d0000, 0xff7d0023, 0xffa84200,
            0xffb7ab00, 0xff31b16c, 0xff005853, 0xff00479d, 0xff5f52a0,
            0xffb6b6b6, 0xffa40001, 0xffa40036, 0xffeb6101, 0xfffff100,
            0xff7fc269, 0xff00736d, 0xff448ac9, 0xff8957a1, 0xffffffff,
            0xffe60013, 0xffe50050, 0xfff7b551, 0xfffff45c, 0xffb3d465,
            0xff12b4b1, 0xff00b7ee, 0xffad5da1, 0xff868686, 0xff868686,
            0xff868686, 0xff868686, 0xff868686, 0xff868686, 0xff868686,
            0xff868686, 0x00000000};// 画笔颜色，从第27项起为用户自定义颜色，末项打开取色器
    private ColorPickerDialog cpDialog;
    /**
     * One listener serves both grids, told apart by the parent's view id. Ordinary picks end with
     * pickColor, which hides the bar because the bar is open whenever a grid is clicked.
     */
    AdapterView.OnItemClickListener colorItemclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 点击事件
            switch (parent.getId()) {
                case R.id.gridcolor1:
                    if (position == (color.length - 1)) {
                        showPictureSourceDialog();
                    } else if (position == (color.length - 2)) {
                        showCPDialog(null, 2);
                    } else {
                        paintView.drawBackBitmap(color[position]);

                        pickColor();
                    }
                    break;
                case R.id.usedGrid1:
                    if (position == (useColor.length - 1)) {
                        showCPDialog(null, 1);
                    } else {
                        // Tells FrontView that the pen color changed, before the new color is
                        // stored.
                        FrontView.mIsChangeColor = true;

                        RecordPaintInstance.color = useColor[position];
                        MyToast.getInstance(DrawActivity.this).showColorToast();
                        pickColor();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Uri mUri = null;

    /**
     * Builds a path in the form rootPath/mirror/camera/IMG_ + date and time to the second + .jpg,
     * creating the folder if needed. Two calls within the same second return the same path.
     */
    private String getPhotoFilePath() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        String filePath = rootPath + "/mirror/camera/";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append(filePath).append(format.format(date)).append(".jpg");

        return sbuffer.toString();
    }

    // 显示取色器
    protected void showCPDialog(Bundle savedInstanceState, final int mode) {
        cpDialog = new ColorPickerDialog(this, RecordPaintInstance.color);
        cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                if (mode == 1) {
                    FrontView.mIsChangeColor = true;
                    RecordPaintInstance.color = color;

                    UsedColorStore.saveUsedColor(DrawActivity.this, color
                            + "");

                    refreshUsedColor();
                } else {
                    paintView.drawBackBitmap(color);
                }

                pickColor();
            }
        });
        cpDialog.setAlphaSliderVisible(true);
        cpDialog.setHexValueEnabled(true);
        if (savedInstanceState != null)
            cpDialog.onRestoreInstanceState(savedInstanceState);
        cpDialog.show();
    }

    /**
     * Reloads the saved colors into useColor, then redraws the grid that the adapter built over
     * that same array.
     */
    private void refreshUsedColor() {
        userColor();
        // 更新
        if (null != usedGridAdapter)
            usedGridAdapter.notifyDataSetChanged();
    }

    private void userColor() {
        String usedColors = UsedColorStore.getUsedColorString(this);
        if (!CommonUtil.isStringEmpty(usedColors)) {
            // 将字符串转回整型数组
            int[] use = CommonUtil.parseIntArray(usedColors);
            // Parsed colors fill useColor from index 27 onward, in stored order.
            for (int m = 0; m <= (use.length - 1); m++) {
                useColor[m + 27] = use[m];
            }
        }
    }

    /**
     * Note the argument order: the adjust bar's visibility comes first, then the top bar's.
     */
    private void setBarShowDismiss(int topAdjustVisibility, int topBarVisibility) {
        note_top_bar.setVisibility(topBarVisibility);
        note_top_adjust.setVisibility(topAdjustVisibility);
    }

    @Override
    public void sendDrawMessage() {

    }

    /**
     * Opens the guide-density bar for the current style. Style 5 always opens it, and style 0 does
     * nothing. Other styles open if bought. If the free use is already spent, the purchase screen
     * opens. Otherwise a per-style preference counter allows one free opening: the first call
     * moves it from 0 to 1 and opens the bar. The next call sends the user to purchase, appends
     * the style to ".mpf" and sets isFreeNo.
     */
    @Override
    public void adjustMauxiliary() {
        if (PatternDrawer.mode == 5) {
            setBarShowDismiss(View.VISIBLE, View.GONE);
        } else if (PatternDrawer.mode != 0) {
            // The counter key is picked by buyModeNames[mode - 1], so style 1 uses index 0.
            int isFree = MirrorApplication.sharedPreferences.getInt(MirrorModes.buyModeNames[PatternDrawer.mode - 1], 0);
            if (isBuyTheMode) {
                setBarShowDismiss(View.VISIBLE, View.GONE);
            } else if (isFreeNo) {
                startActivity(new Intent(DrawActivity.this, BuyHuabiActivity.class));
            } else {
                if (isFree < 1) {
                    isFree = isFree + 1;
                    MirrorApplication.sharedPreferences.edit()
                            .putInt(MirrorModes.buyModeNames[PatternDrawer.mode - 1], isFree).commit();
                    setBarShowDismiss(View.VISIBLE, View.GONE);
                } else if (isFree >= 1) {
                    startActivity(new Intent(DrawActivity.this, BuyHuabiActivity.class));
                    FileUtil.appendIntToFile(this, PatternDrawer.mode, ".mpf");
                    isFreeNo = true;
                }
            }
        }

    }

    /**
     * Stores the flag even while paintView is null, so initFrontView applies it later.
     */
    @Override
    public void showMauxiliaryLines(boolean isShowMauxiliary) {
        this.isShowMauxiliary = isShowMauxiliary;
        if (paintView != null) {
            paintView.showMauxiliary(isShowMauxiliary);
            paintView.invalidate();
        }
    }

    /**
     * Positions 3 to 10 map to lockStyleNames[0] to [7], and a style counts as locked while its
     * preference is missing or true. Other positions are never locked. An unlocked choice becomes
     * the current style. A locked one opens the share dialog named after that style instead.
     */
    @Override
    public void changeStyle(int position) {
        boolean isLock = position == 3
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[0], true);
        isLock = isLock || position == 4
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[1], true);
        isLock = isLock || position == 5
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[2], true);
        isLock = isLock || position == 6
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[3], true);
        isLock = isLock || position == 7
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[4], true);
        isLock = isLock || position == 8
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[5], true);
        isLock = isLock || position == 9
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[6], true);
        isLock = isLock || position == 10
                && MirrorApplication.sharedPreferences.getBoolean(MirrorModes.lockStyleNames[7], true);

        if (!isLock) {
            PatternDrawer.mode = position;
            PatternDrawer.getInstance().resetDefaults();
            // The purchase flags belong to a single style, so they must be recomputed after the
            // mode changes.
            getBuyOrFree();

            setBarShowDismiss(View.GONE, View.VISIBLE);

            setSeekbarInfo();

            if (paintView != null) {
                // Erases the previous style's guides before drawing the new style's guides.
                paintView.cleanMauxiliaryBitmap(paintView.mMauxiliaryBitmap);
                paintView.showMauxiliary(isShowMauxiliary);
                paintView.invalidate();
            }
        } else {
            String topName = "";
            switch (position) {
                case 3:
                    topName = MirrorModes.lockStyleNames[0];
                    break;
                case 4:
                    topName = MirrorModes.lockStyleNames[1];
                    break;
                case 5:
                    topName = MirrorModes.lockStyleNames[2];
                    break;
                case 6:
                    topName = MirrorModes.lockStyleNames[3];
                    break;
                case 7:
                    topName = MirrorModes.lockStyleNames[4];
                    break;
                case 8:
                    topName = MirrorModes.lockStyleNames[5];
                    break;
                case 9:
                    topName = MirrorModes.lockStyleNames[6];
                    break;
                case 10:
                    topName = MirrorModes.lockStyleNames[7];
                    break;
            }
            CommonUtil.showShareDialog(this, topName, note_bottom_bar, note_bottom_bar.getHeight());
        }
    }

    @Override
    public void setPaintSize(int size, int resId) {
        // Stored globally in RecordPaintInstance. The icon resource is supplied by the caller.
        RecordPaintInstance.size = size;
        note_size.setImageResource(resId);
    }

    SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Remembers where this drag started so that cancel can return to it. A value of 0 is
            // raised to 1, because 0 guide steps is never shown.
            orignalPos = seekBar.getProgress();
            if (orignalPos == 0) {
                orignalPos = 1;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags redraw here. Programmatic setProgress calls report fromUser as
            // false, so setCancelOpt redraws explicitly.
            if (fromUser) {
                if (progress == 0) {
                    progress = 1;
                }
                setMauxiliaryNumShow(progress);
            }
        }
    };

    /**
     * Redraws the guides at orignalPos, moves the seekbar back and leaves adjust mode. Confirm
     * simply leaves the current count in place.
     */
    private void setCancelOpt() {
        setMauxiliaryNumShow(orignalPos);
        set_seekbar.setProgress(orignalPos);
        setBarShowDismiss(View.GONE, View.VISIBLE);
    }

    /**
     * Clamps to at least 1, shows the number and redraws the guides on FrontView's guide canvas
     * and bitmap. It needs paintView to exist.
     */
    private void setMauxiliaryNumShow(int num) {
        if (num <= 0) {
            num = 1;
        }
        show_mauxiliary_num_text.setText(num + "");

        PatternDrawer.getInstance().applyParamAndDraw(paintView.mMauxiliaryCanvas, paintView.mMauxiliaryBitmap, paintView.mMauxiliaryLinesPaint, num);
    }

    /**
     * The maximum comes from the current style's default density, and the position from its
     * current step count.
     */
    private void setSeekbarInfo() {
        set_seekbar.setMax(PatternDrawer.getInstance().getDefaultDensity());
        orignalPos = PatternDrawer.getInstance().getStepCount();
        set_seekbar.setProgress(orignalPos);
        show_mauxiliary_num_text.setText("" + orignalPos);
    }

    @Override
    public void onClick(View v) {
        // Tool buttons first hide the color bar and leave pick mode, so a pop window never opens
        // over it.
        switch (v.getId()) {
            case R.id.note_undo:
                dismissColorView();
                if (null != paintView)
                    paintView.undo();
                break;
            case R.id.note_redo:
                dismissColorView();
                if (null != paintView)
                    paintView.redo();
                break;
            case R.id.note_paint:
                dismissColorView();
                new SelectPaintPopWindow(DrawActivity.this).show(note_paint,
                        note_bottom_bar);
                break;
            case R.id.note_size:
                dismissColorView();
                new SelectSizePopWindow(this, DrawActivity.this).show(
                        note_size, note_bottom_bar);
                break;
            case R.id.note_alpha:
                dismissColorView();
                new SelectAlphaPopWindow(DrawActivity.this).show(note_alpha,
                        note_bottom_bar);
                break;
            case R.id.pickcolor_color:
                pickColor();
                break;
            case R.id.note_more:
                dismissColorView();
                new MorePopWindow(this, this, note_more, isShowMauxiliary).show();
                break;
            case R.id.top_cancel:
                setCancelOpt();
                break;
            case R.id.top_confirm:
                setBarShowDismiss(View.GONE, View.VISIBLE);
                break;
            case R.id.top_return:
                onBackPressed();
                break;
            case R.id.top_share:
                shareOpus();
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the color bar and keeps FrontView.isPickColorMode in step with its visibility. The
     * swatch is re-tinted with the current pen color either way.
     */
    public void pickColor() {
        if (note_color_bar.isShown()) {
            FrontView.isPickColorMode = false;
            pickcolor_color.setColorFilter(RecordPaintInstance.color);
            note_color_bar.setVisibility(View.INVISIBLE);
        } else {
            FrontView.isPickColorMode = true;
            pickcolor_color.setColorFilter(RecordPaintInstance.color);
            note_color_bar.setVisibility(View.VISIBLE);
        }

    }

    private void dismissColorView() {
        FrontView.isPickColorMode = false;
        note_color_bar.setVisibility(View.INVISIBLE);
    }


    /**
     * Stacks white, then the background bitmap, then the strokes, then a watermark scaled to one
     * fifth of the stroke bitmap's width in its bottom-right corner. The result is saved as a JPEG
     * at quality 100 under mirror/camera/ and passed to the share window. If rootPath is empty,
     * the app cache directory is used instead.
     */
    private void shareOpus() {

        String savePath = rootPath;
        if (CommonUtil.isStringEmpty(rootPath)) {
            savePath = getCacheDir().getPath();
        }
        savePath += "/mirror/camera/";
        CommonUtil.createDirectory(savePath);
        String fileName = CommonUtil.formatDate(System.currentTimeMillis());

        Bitmap shareBitmap = Bitmap.createBitmap(bWidth, bHeight,
                Bitmap.Config.ARGB_8888);
        // JPEG keeps no alpha, so transparent areas are painted white first.
        shareBitmap.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(shareBitmap);

        if (paintView.mBackBitmap != null && !paintView.mBackBitmap.isRecycled()) {
            canvas.drawBitmap(paintView.mBackBitmap, 0, 0, null);
        }

        canvas.drawBitmap(paintView.mBitmap, 0, 0, null);

        Bitmap watermark1 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.share_water1);
        Matrix matrix = new Matrix();
        // With a 1080px-wide stroke bitmap and a 300px-wide watermark, the scale is 216 / 300 =
        // 0.72.
        float watermarkWScale = (float) (paintView.mBitmap.getWidth() * 1.0 / 5) / watermark1.getWidth();
        matrix.setScale(watermarkWScale, watermarkWScale);
        Bitmap watermark = Bitmap.createBitmap(watermark1, 0, 0,
                watermark1.getWidth(), watermark1.getHeight(), matrix, true);

        canvas.drawBitmap(watermark, paintView.mBitmap.getWidth()
                - watermark.getWidth(), paintView.mBitmap.getHeight()
                - watermark.getHeight(), null);

        CommonUtil.saveBitmap(shareBitmap, savePath, fileName, Bitmap.CompressFormat.JPEG, 100, true);

        // The share window only needs the saved file path, so all three bitmaps can be freed
        // before it opens.
        CommonUtil.recycleBitmap(watermark1);
        CommonUtil.recycleBitmap(watermark);
        CommonUtil.recycleBitmap(shareBitmap);

        SharePopupWindow pop = new SharePopupWindow(this);
        pop.initShareParams("迷盘", savePath + fileName, "");
        pop.showAtLocation(note_bottom_bar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                note_bottom_bar.getHeight());
    }

    @Override
    public void onBackPressed() {
        // More than one undo entry means there is work to keep, so the save prompt is shown.
        // Otherwise the activity closes at once.
        if (paintView.undoList.size() > 1) {
            showSaveDialog(R.string.save_to_draft);
        } else {
            finish();
        }
    }

    /**
     * Row 0 takes a photo into tempFile, and row 1 picks an image from the gallery. The row order
     * matches the items built in showPictureSourceDialog.
     */
    class OperateItemListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    mDialog.dismiss();

                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    // Kept in a field because, with EXTRA_OUTPUT set, the camera writes the photo
                    // to that file and the result intent need not carry it.
                    tempFile = new File(getPhotoFilePath());
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));

                    startActivityForResult(cameraIntent,
                            PHOTO_REQUEST_TAKEPHOTO);
                    break;

                case 1: {

                    mDialog.dismiss();

                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    intent.putExtra("crop", true);
                    /* 取得相片后返回本画面 */
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, PHOTO_SELECT_PIC);
                }
                break;
            }
        }

    }

    /**
     * Both branches hide the color bar and load the image scaled toward the canvas size as
     * paintView.mBackBitmap. A gallery URI is first resolved to a file path, and any failure there
     * is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                dismissColorView();

                if (null != tempFile) {
                    Bitmap bitmap = BitmapLoader
                            .getInstance()
                            .loadZoomedBitmap(tempFile.getAbsolutePath(),
                                    bWidth, bHeight);
                    if (null != bitmap && !bitmap.isRecycled())
                        paintView.mBackBitmap = bitmap;
                }
                break;
            case PHOTO_SELECT_PIC:
                dismissColorView();

                if (null != data) {
                    mUri = data.getData();
                    String path;
                    try {
                        path = FilePathUtil.getPath(this, mUri);
                        if (!CommonUtil.isStringEmpty(path)) {
                            Bitmap bitmap = BitmapLoader.getInstance()
                                    .loadZoomedBitmap(path, bWidth, bHeight);
                            if (null != bitmap && !bitmap.isRecycled())
                                paintView.mBackBitmap = bitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    // monitor some Activity Life cycle
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired between onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters the receiver registered in initData, frees the canvas, deletes the redo image
     * folder and releases the view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        CommonUtil.recycleBitmap(drawBitmap);
        CommonUtil.deleteRecursively(new File(rootPath + "/mirror/redoimg/"));
        if (null != paintView) {
            paintView.clear();
            paintView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean action = false;
        // Back while the adjust bar is showing acts as cancel and consumes the event. Otherwise
        // the default handling goes on to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && note_top_adjust.isShown()) {
            setCancelOpt();
            action = true;
        } else {
            action = super.onKeyDown(keyCode, event);
        }
        return action;
    }

    @Override
    public void clearContent() {
        // After confirmation, starts a blank canvas of the current size.
        showClearDialog(R.string.clear_str, bWidth, bHeight);
    }

    @Override
    public void onOperateView(int action_type) {

    }

    /**
     * FrontView reports the start, movement and end of a color sampling. The picker is shown,
     * moved with the touch point, and dismissed at the end.
     */
    @Override
    public void onGetColorBegin(int x, int y, int color) {
        CommonUtil.showColorPicker(this, paintView, x, y);
        CommonUtil.updateColorPicker(this, paintView, x, y, color);
    }

    @Override
    public void onGetColor(int x, int y, int color) {
        CommonUtil.updateColorPicker(this, paintView, x, y, color);
    }

    @Override
    public void onGetColorEnd(int x, int y, int color) {
        CommonUtil.dismissColorPicker();
        FrontView.mIsChangeColor = true;
        // Splits the sample into an opaque color and a separate alpha. 0x80FF0000 gives the color
        // 0xFFFF0000 and alpha 128. A fully transparent black sample sets the pen to gray
        // 0xff888888 and leaves the alpha as it was.
        int alpha = Color.alpha(color);
        int rgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        if (rgb == 0xff000000 && alpha == 0) {
            RecordPaintInstance.color = 0xff888888;
        } else {
            RecordPaintInstance.color = rgb;
            RecordPaintInstance.alpha = alpha;
        }
        pickColor();
    }

    /**
     * Stacks white, background and strokes, writes a PNG under mirror/draft/, and inserts or
     * updates a database record with its name, path, time and style. An empty rootPath only shows
     * a failure toast. A missing stroke bitmap returns with no message.
     */
    @Override
    public void saveDraft() {
        if (CommonUtil.isStringEmpty(rootPath)) {
            CommonUtil.showToast(this, R.string.save_failed_str);
        } else {
            Bitmap saveBitmap = paintView.getmBitmap();
            if (saveBitmap == null || saveBitmap.isRecycled()) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(
                    saveBitmap.getWidth(),
                    saveBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            if (null != paintView.mBackBitmap && !paintView.mBackBitmap.isRecycled())
                canvas.drawBitmap(paintView.mBackBitmap, 0, 0, null);
            canvas.drawBitmap(saveBitmap, 0, 0, null);

            String savePath = rootPath + "/mirror/draft/";
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The generated name stays in the field, so later saves in this session reuse the same
            // file and record.
            if (CommonUtil.isStringEmpty(draftName))
                draftName = getString(R.string.draft_title) + CommonUtil.formatDate(System.currentTimeMillis());

            CommonUtil.saveBitmap(bitmap, savePath, draftName, Bitmap.CompressFormat.PNG, 100, false);

            CommonUtil.recycleBitmap(bitmap);

            DraftBean draftBean = new DraftBean();
            draftBean.setDraftName(draftName);
            draftBean.setDraftCreateTime(System.currentTimeMillis());
            draftBean.setDraftPath(savePath + draftName);
            draftBean.setDraftStyle(PatternDrawer.mode);
            DBAdapter.getInstance(this).insertOrUpdataDraft(draftBean);
            CommonUtil.showToast(this, R.string.save_success_str);
        }
    }

    /**
     * scale is the desired height-to-width ratio. On a 1080x1920 screen (ratio about 1.78), scale
     * 2.0 fits the height: 1920 tall and 960 wide. Scale 1.0 fits the width: 1080 by 1080. Nothing
     * changes until the dialog is confirmed.
     */
    @Override
    public void createCanvasByScale(float scale) {
        int width, height;
        if ((MirrorApplication.getScreenHeight() * 1.0 / MirrorApplication.getScreenWidth()) < scale) {
            height = MirrorApplication.getScreenHeight();
            width = (int) (height / scale);
        } else {
            width = MirrorApplication.getScreenWidth();
            height = (int) (width * scale);
        }
        showClearDialog(R.string.change_scale_clear_str, width, height);
    }

    /**
     * Confirm clears draftPath so initWritePage takes the blank path, and only then applies width
     * and height. Cancel or touching outside keeps the current canvas.
     */
    private void showClearDialog(int stringRes, final int width, final int height) {
        final CommonDialog mConfirmClearDialog = new CommonDialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.two_button_dialog, null);
        View mConfirmBtn = view.findViewById(R.id.confirm_button);
        View mCancelBtn = view.findViewById(R.id.cancel_button);
        TextView mainTextView = (TextView) view.findViewById(R.id.main_text);
        mainTextView.setText(stringRes);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mConfirmClearDialog.dismiss();
                draftPath = "";
                bWidth = width;
                bHeight = height;
                initWritePage();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mConfirmClearDialog.dismiss();
            }
        });
        mConfirmClearDialog.setContentView(view);
        mConfirmClearDialog.setCanceledOnTouchOutside(true);
        mConfirmClearDialog.setCancelable(true);
        mConfirmClearDialog.show();
    }

    private void showPictureSourceDialog() {
        mDialog = new ListDialog(this);
        // The first row holds icons and the second holds labels. Label order must match the
        // positions OperateItemListener handles.
        int[][] items = {{R.color.transparent, R.color.transparent},
                {R.string.note_camera_str, R.string.library_select}};
        mDialog.setOperate(items, new OperateItemListener());
    }

    /**
     * Both buttons close the activity. Confirm saves a draft first, and cancel discards the
     * drawing. Touching outside only dismisses the dialog.
     */
    private void showSaveDialog(int stringRes) {
        final CommonDialog mConfirmClearDialog = new CommonDialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.two_button_dialog, null);
        View mConfirmBtn = view.findViewById(R.id.confirm_button);
        View mCancelBtn = view.findViewById(R.id.cancel_button);
        TextView mainTextView = (TextView) view.findViewById(R.id.main_text);
        mainTextView.setText(stringRes);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveDraft();
                mConfirmClearDialog.dismiss();
                finish();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mConfirmClearDialog.dismiss();
                finish();
            }
        });
        mConfirmClearDialog.setContentView(view);
        mConfirmClearDialog.setCanceledOnTouchOutside(true);
        mConfirmClearDialog.setCancelable(true);
        mConfirmClearDialog.show();
    }

    // 内存不足时以半尺寸重新创建画布
    private void checkBitmap() {
        // Acts only when the first allocation left no usable bitmap. With a 1080x1920 canvas, it
        // retries at 540x960. If that also runs out of memory, the error is printed and drawBitmap
        // stays null.
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            Bitmap drawNew = null;
            try {
                drawBitmap = BitmapCache.getInstance().createBlankBitmap(bWidth / 2, bHeight / 2);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } finally {
                if (drawNew != null) {
                    drawNew.recycle();
                }
            }
        }
    }
}
