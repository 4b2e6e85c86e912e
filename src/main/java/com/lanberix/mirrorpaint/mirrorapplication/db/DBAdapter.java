/*
 * Keeps draft records in a SQLite table, one row per draft name, through a single shared instance.
 * Each public read or write method calls open to get a writable database from the helper, runs its
 * statements, and closes the helper in the same call. The db field is therefore usable only
 * between those two steps. insertDraft and updateDraft open nothing themselves and use the
 * database that insertOrUpdataDraft has opened; that method picks one of them by whether a row
 * with the draft name exists. loadDraftFromSD fills the table from files in the draft folder, and
 * queryDraft reads every row back newest first.
 */
package com.lanberix.mirrorpaint.mirrorapplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.mirrorpaint.mirrorapplication.bean.DraftBean;
import com.lanberix.mirrorpaint.mirrorapplication.util.BitmapCache;

import java.io.File;
import java.util.ArrayList;

public class DBAdapter
{
    
    /**
     * The one shared instance, built on the first getInstance call that passes a non-null context
     * and reused after that.
     */
    private static DBAdapter instance;
    
    private DatabaseHelper DBHelper;
    
    /**
     * Set by open; close does not clear it, so it is only usable between an open and the next
     * close.
     */
    private SQLiteDatabase db;
    
    private Context context;
    
    private DBAdapter(Context context)
    {
        super();
        // The context from the first getInstance call is kept for the life of the instance and
        // handed to the helper.
        this.context = context;
        setDBHelper(new DatabaseHelper(this.context));
    }
    
    /**
     * 关闭
     */
    private void close()
    {
        // Closing the helper closes the database that open got from it, so every open must be
        // paired with one close.
        this.getDBHelper().close();
    }
    
    /**
     * 关闭游标
     * 
     * @param c
     */
    private void closeCursor(Cursor c)
    {
        if (c != null && !c.isClosed())
        {
            c.close();
        }
    }
    
    /**
     * 获取管理者实例
     * 
     * @param context 上下文
     * @return 管理者
     */
    public static DBAdapter getInstance(Context context)
    {
        // Later calls ignore their context and return the same instance; a null context before any
        // instance exists returns null.
        if (instance == null && context != null)
        {
            instance = new DBAdapter(context);
        }
        return instance;
    }
    
    /**
     * 开始
     * 
     * @return 管理者
     */
    private DBAdapter open()
    {
        // getWritableDatabase creates or upgrades the database file through the helper's onCreate
        // or onUpgrade when needed.
        setDb(this.getDBHelper().getWritableDatabase());
        return this;
    }
    
    /**
     * 删除数据库
     * 
     * @param context
     * @return
     */
    public boolean deleteDB(Context context)
    {
        return this.getDBHelper().deleteDatabase(context);
    }
    
    /**
     * 删除草稿
     * 
     * @param draft
     */
    public void deleteDraft(DraftBean draft)
    {
        this.open();
        // Deletes every row whose name equals the draft's name; the file at the draft's path is
        // not removed by this call.
        this.getDb().delete(DatabaseHelper.TABLE_DRAFT, DatabaseHelper.DRAFT_NAME + "=?",
            new String[] { draft.getDraftName() });
        close();
    }
    
    public DatabaseHelper getDBHelper()
    {
        return DBHelper;
    }
    
    public SQLiteDatabase getDb()
    {
        return db;
    }
    
    /**
     * 添加单个草稿箱作品
     * 
     * @param draftBean 作品内容
     */
    public void insertDraft(DraftBean draftBean)
    {
        // Needs a database already opened by the caller, as insertOrUpdataDraft does; it neither
        // opens nor closes one.
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.DRAFT_NAME, draftBean.getDraftName());
        values.put(DatabaseHelper.DRAFT_CREATE_TIME, draftBean.getDraftCreateTime());
        values.put(DatabaseHelper.DRAFT_PATH, draftBean.getDraftPath());
        values.put(DatabaseHelper.DRAFT_STYLE, draftBean.getDraftStyle());
        this.getDb().insert(DatabaseHelper.TABLE_DRAFT, null, values);
    }
    
    /**
     * 添加/更新草稿箱作品信息
     * 
     * @param draftBean 草稿图合集
     */
    public void insertOrUpdataDraft(DraftBean draftBean)
    {
        this.open();
        Cursor cursor = null;
        try
        {
            // The name lookup chooses the branch: if a draft named "a" already has a row it is
            // updated, otherwise a new row is inserted. Exceptions are printed and swallowed, and
            // the finally block closes the cursor and the helper in both cases.
            cursor = this.getDb().query(DatabaseHelper.TABLE_DRAFT, null, DatabaseHelper.DRAFT_NAME + "=?",
                new String[] { draftBean.getDraftName() }, null, null, null);
            if (null != cursor && cursor.getCount() > 0)
            {
                this.updateDraft(draftBean);
            }
            else
            {
                this.insertDraft(draftBean);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
            this.close();
        }
    }
    
    /**
     * 从sd卡加载草稿箱数据数据。
     * 
     * @param context
     * @return
     */
    public boolean loadDraftFromSD(Context context)
    {
        boolean hasDraft = false;
        this.open();
        // The draft folder sits under the cache directory from BitmapCache; when that is null
        // nothing is scanned and false is returned.
        String dir = BitmapCache.getInstance().getCacheDirPath(context);
        if (dir != null)
        {
            // 判断是否有草稿箱文件存在
            dir += "/mirror/draft/";
            File drafDir = new File(dir);
            if (!drafDir.exists())
            {
                // Creating the folder on first use means a fresh install just finds an empty list.
                drafDir.mkdirs();
            }
            File[] listFiles = drafDir.listFiles();
            if (listFiles != null && listFiles.length > 0)
            {
                // Becomes true as soon as the folder holds any entry, even when every name already
                // has a row and nothing new is inserted.
                hasDraft = true;
                for (int i = 0; i < listFiles.length; i++)
                {
                    File file = listFiles[i];
                    file.getName();
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.DRAFT_NAME, file.getName());
                    // The file's last-modified time becomes the creation time; no style is put, so
                    // rows added here leave that column empty.
                    values.put(DatabaseHelper.DRAFT_CREATE_TIME, file.lastModified());
                    values.put(DatabaseHelper.DRAFT_PATH, file.getAbsolutePath());
                    // A name the table already holds keeps its row.
                    Cursor cursor = this.getDb().query(DatabaseHelper.TABLE_DRAFT, null, DatabaseHelper.DRAFT_NAME + "=?",
                        new String[] { file.getName() }, null, null, null);
                    if (cursor.getCount() == 0)
                    {
                        this.getDb().insert(DatabaseHelper.TABLE_DRAFT, null, values);
                    }
                    closeCursor(cursor);
                }
            }
        }
        this.close();
        return hasDraft;
    }
    
    /**
     * 查询草稿箱列表所有作品。 按时间降序
     * 
     * @return 草稿箱
     */
    public ArrayList<DraftBean> queryDraft()
    {
        ArrayList<DraftBean> draftList = new ArrayList<DraftBean>();
        this.open();
        Cursor cursor = null;
        try
        {
            // Sorting on creation time descending puts the newest draft first; an empty table or a
            // failed query gives an empty list, not null.
            cursor = this.getDb().query(DatabaseHelper.TABLE_DRAFT, null, null, null, null, null,
                DatabaseHelper.DRAFT_CREATE_TIME + " DESC", null);
            if (null != cursor && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    DraftBean bean = new DraftBean();
                    bean.setDraftName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DRAFT_NAME)));
                    bean.setDraftCreateTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.DRAFT_CREATE_TIME)));
                    bean.setDraftStyle(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DRAFT_STYLE)));
                    bean.setDraftPath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DRAFT_PATH)));
                    draftList.add(bean);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
            this.close();
        }
        return draftList;
        
    }
    
    public void setDBHelper(DatabaseHelper helper)
    {
        DBHelper = helper;
    }
    
    public void setDb(SQLiteDatabase db)
    {
        this.db = db;
    }
    
    /**
     * 修改草稿箱作品内容。 只更新款式及草稿时间
     * 
     * @param draft 草稿内容
     */
    public void updateDraft(DraftBean draft)
    {
        // Only style and creation time change; name and path keep their inserted values. Like
        // insertDraft, it needs the database opened by the caller.
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.DRAFT_STYLE, draft.getDraftStyle());
        values.put(DatabaseHelper.DRAFT_CREATE_TIME, draft.getDraftCreateTime());
        this.getDb().update(DatabaseHelper.TABLE_DRAFT, values, DatabaseHelper.DRAFT_NAME + " =?",
            new String[] { draft.getDraftName() });
    }
    
}
