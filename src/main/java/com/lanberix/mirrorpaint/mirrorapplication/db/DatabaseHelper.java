/*
 * Defines the app's single draft table and creates it when the database is first opened. The
 * column names are shared constants that DBAdapter uses in its queries and content values, so a
 * renamed column must change here and nowhere else.
 */
package com.lanberix.mirrorpaint.mirrorapplication.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String CREATE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    
    private static final String DB_NAME = "mirror.db";
    
    /**
     * Raising this number makes the platform call onUpgrade the next time the database is opened.
     */
    private static final int DB_Ver = 1;
    
    public static final String TABLE_DRAFT = "draft";
    
    public static final String ID = "_id";
    
    public static final String DRAFT_NAME = "draft_name";
    
    public static final String DRAFT_STYLE = "draft_style";
    
    public static final String DRAFT_PATH = "draft_path";
    
    public static final String DRAFT_CREATE_TIME = "draft_create_time";
    
    public static final String DRAFT_OBLIGATE1 = "draft_obligate1";
    
    public static final String DRAFT_OBLIGATE2 = "draft_obligate2";
    
    public static final String DRAFT_OBLIGATE3 = "draft_obligate3";
    
    public DatabaseHelper(Context context)
    {
        super(context, DB_NAME, null, DB_Ver);
    }
    
    /**
     * 删除数据库
     * 
     * @param context
     * @return
     */
    public boolean deleteDatabase(Context context)
    {
        // Removes the database file by its fixed name through the given context; returns true when
        // the platform reports the file was deleted.
        return context.deleteDatabase(DB_NAME);
    }
    
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        Log.d("DatabaseHelper", "SQLiteDatabase  onCreate");
        StringBuffer strBuffer = new StringBuffer();
        // IF NOT EXISTS means running this against a database that already has the table changes
        // nothing.
        strBuffer.append(CREATE_PREFIX).append(TABLE_DRAFT).append(" (");
        // _id as INTEGER PRIMARY KEY lets SQLite assign row ids; draft_name has no unique
        // constraint, so one row per name relies on the lookups in DBAdapter.
        strBuffer.append(ID + " INTEGER PRIMARY KEY,");
        strBuffer.append(DRAFT_NAME + " VARCHAR,");
        strBuffer.append(DRAFT_STYLE + " INTEGER,");
        strBuffer.append(DRAFT_PATH + " VARCHAR,");
        strBuffer.append(DRAFT_CREATE_TIME + " LONG,");
        strBuffer.append(DRAFT_OBLIGATE1 + " VARCHAR,");
        strBuffer.append(DRAFT_OBLIGATE2 + " VARCHAR,");
        strBuffer.append(DRAFT_OBLIGATE3 + " INTEGER)");
        database.execSQL(strBuffer.toString());
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        Log.d("DatabaseHelper", "SQLiteDatabase  onUpgrade");
        // Upgrading reruns onCreate; because of IF NOT EXISTS an existing draft table keeps its
        // columns and rows.
        this.onCreate(database);
    }
}
