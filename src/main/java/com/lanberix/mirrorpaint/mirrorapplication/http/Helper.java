/*
 * Shared utility object reached through get, holding app-wide constants and small helpers for date
 * text, storage paths, network checks, a progress dialog and toasts. getInstance stores the
 * Application that netIsOpen uses to query connectivity; until then netIsOpen reports the network
 * as open. The progress dialog and the toast are each kept in a single field and reused, so later
 * calls replace or update the one already shown instead of stacking new ones. The last context
 * used for a toast is kept in a static field.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Helper
{
    private static final String TAG = "Helper";
    
    /** 服务器地址 **/
    public static final String URL_IP = "http://203.0.113.10:1000";
    
    /** 请求资源的接口 */
    public static final String URL_PREFIX = "http://203.0.113.10:1000/News/test01.aspx?case=";
    
    /** 超时时间 30s **/
    public static final int TIME_LIMIT = 30 * 1000;
    
    // 屏幕宽度／高度
    public static int screenW = 480;
    
    public static int screenH = 800;
    
    public static final String NEWS_ID_KEY = "id";
    
    public static final String NEWS_AUTHOR_KEY = "newsinfo";
    
    public static final String NEWS_TIME = "newstime";
    
    public static final String NEWS_TITLE_KEY = "newstitle";
    
    public static final String SPLITE_ADD = "||"; // 数据库分隔“||”
    
    /**
     * Regex form of SPLITE_ADD for String.split, since a bare pipe is the alternation operator;
     * "a||b".split(SPLITE_SER) gives "a" and "b".
     */
    public static final String SPLITE_SER = "\\|\\|";
    
    private static Context mContext;
    
    private static Application app = null;
    
    private static Helper mHelper;
    
    private static Toast mToast;
    
    private ProgressDialog pDialog;
    
    private Helper()
    {
        super();
    }
    
    public static Helper get()
    {
        // Returns the same instance on every call, creating it on the first.
        if (null == mHelper)
        {
            mHelper = new Helper();
        }
        return mHelper;
    }
    
    public static Helper getInstance(Application app)
    {
        // Overwrites the stored Application on each call, so netIsOpen uses the latest one.
        Helper.app = app;
        return get();
    }
    
    public String dateToString(long time)
    {
        // A new formatter is built per call and uses the device's default time zone; for example 0
        // gives "1970/01/01 00:00:00" when that zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }
    
    /***
     * dismiss dialog
     * 
     * @param context
     */
    public void dismissProgressDlg(Context context)
    {
        // Only a dialog that is showing is dismissed and dropped; one that exists but is hidden
        // stays in the field for reuse.
        if (pDialog != null && pDialog.isShowing())
        {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    
    /**
     * 取得SD卡路径
     */
    public String getSdPath()
    {
        // Null unless external storage is mounted and its root is writable, so callers must handle
        // a null path.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            && Environment.getExternalStorageDirectory().canWrite()
                ? Environment.getExternalStorageDirectory().getPath() : null;
    }
    
    public boolean isStringNull(String string)
    {
        // True for null, empty or whitespace-only text such as "  ".
        return (null == string || string.trim().length() <= 0);
    }
    
    /**
     * 判断网络是否连接上。
     * 
     * @return
     */
    public boolean netIsOpen()
    {
        // Starts as true, so without a stored Application the check passes and requests go ahead.
        boolean isOpen = true;
        if (app != null)
        {
            ConnectivityManager manager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network, or one that is not available, counts as closed.
            isOpen = (networkInfo != null && networkInfo.isAvailable());
            Log.d(TAG, "==========netIsOpen======" + isOpen);
        }
        return isOpen;
    }
    
    /**
     * display dialog
     * 
     * @param context
     */
    public void showProgressDlg(Context context, int resId)
    {
        // Only one dialog is kept. onDismiss clears the field, while it still holds that dialog, so
        // the next call builds a fresh one.
        if (pDialog == null)
        {
            pDialog = new ProgressDialog(context);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    Log.i("----------->", "-------onDismiss-------");
                    if (pDialog == dialog)
                    {
                        pDialog = null;
                    }
                }
            });
        }
        else
        {
            // A dialog that is showing is replaced by a new one for the given context; a hidden
            // one is reused with the new message.
            if (pDialog.isShowing())
            {
                pDialog.dismiss();
                pDialog = null;
                pDialog = new ProgressDialog(context);
            }
        }
        pDialog.setMessage(context.getString(resId));
        pDialog.show();
    }
    
    /**
     * Toast提示消息，内容从资源文件中读取
     */
    public void showToast(Context mContext, int strReourseId)
    {
        if (mContext != null)
        {
            // The toast is rebuilt only when the context changes; the same context reuses the
            // existing toast and only swaps its text, so quick repeated calls update one toast
            // rather than queueing many.
            if (Helper.mContext != null)
            {
                if (!mContext.equals(Helper.mContext))
                {
                    Helper.mContext = mContext;
                    mToast = Toast.makeText(Helper.mContext, strReourseId, Toast.LENGTH_SHORT);
                }
            }
            else
            {
                Helper.mContext = mContext;
                mToast = Toast.makeText(Helper.mContext, strReourseId, Toast.LENGTH_SHORT);
            }
            if (mToast == null)
            {
                mToast = Toast.makeText(Helper.mContext, strReourseId, Toast.LENGTH_SHORT);
            }
            else
            {
                mToast.setText(strReourseId);
            }
            
            mToast.show();
        }
    }
}
