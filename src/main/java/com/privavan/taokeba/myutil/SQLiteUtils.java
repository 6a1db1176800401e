/*
 * Keeps one SQLite table of cached-video records, each row holding ten text columns named in
 * COLUMNS plus an autoincrement _id. addData maps a String[] onto those columns by position,
 * toSqlQueryData runs raw SQL for reading, and del deletes rows and then closes the helper.
 * Raising the version drops the table and recreates it empty.
 */
package com.privavan.taokeba.myutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地视频缓存记录：表 videoCache，每下载完一个视频存一行
 */
public class SQLiteUtils extends SQLiteOpenHelper {

    private static final String DB_NAME = "taokeba.db";
    private static final String TABLE = "videoCache";
    /** 列顺序即 addData 数组的顺序 */
    private static final String[] COLUMNS = {"imageUrl", "videoUrl", "videoName", "author", "material",
            "courseType", "courseCode", "courseName", "courseId", "name"};

    private SQLiteUtils(Context context, int version) {
        // The application context keeps the helper from holding on to an Activity.
        super(context.getApplicationContext(), DB_NAME, null, version);
    }

    public static SQLiteUtils createSQLiteUtils(Context context, int version) {
        return new SQLiteUtils(context, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("create table if not exists " + TABLE + " (_id integer primary key autoincrement");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" text");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE);
        onCreate(db);
    }

    /** 打开（必要时建好）数据库 */
    public SQLiteUtils createDatabase() {
        getWritableDatabase();
        return this;
    }

    public SQLiteUtils addData(String[] values) {
        ContentValues contentValues = new ContentValues();
        // Stops at the shorter length: extra values are ignored, missing ones leave their columns
        // null, and a null array throws.
        for (int i = 0; i < COLUMNS.length && i < values.length; i++) {
            contentValues.put(COLUMNS[i], values[i]);
        }
        getWritableDatabase().insert(TABLE, null, contentValues);
        return this;
    }

    public Cursor toSqlQueryData(String sql, String[] selectionArgs) {
        // The caller owns the returned Cursor and must close it; sql is not limited to this table.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /** 返回删除的行数，删完即关闭 */
    public int del(String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().delete(TABLE, whereClause, whereArgs);
        } finally {
            // close() shuts the helper's open database; a later getWritableDatabase or
            // getReadableDatabase reopens it.
            close();
        }
    }
}
