package com.database.collect.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.database.collect.CollectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏表（SQLite）的读写。查询条件的列名：id、type、channelId、userId、typeId、content。
 */
public class CollectDao {
    private static final String DB_NAME = "collect.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "collect";

    private static Context helperContext;
    private static CollectDbHelper helper;

    private SQLiteDatabase db;

    public CollectDao(Context context) {
        db = getHelper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * 各处都 new 一个 dao，共用一个 helper，多个线程就用同一个连接池
     */
    private static synchronized CollectDbHelper getHelper(Context appContext) {
        if (helper == null || helperContext != appContext) {
            helperContext = appContext;
            helper = new CollectDbHelper(appContext);
        }
        return helper;
    }

    /**
     * @return 新记录的 id，失败为 -1
     */
    public long insert(CollectItem item) {
        ContentValues values = new ContentValues();
        values.put("type", item.type);
        values.put("channelId", item.channelId);
        values.put("userId", item.userId);
        values.put("typeId", item.typeId);
        values.put("content", item.content);
        return db.insert(TABLE, null, values);
    }

    public int delete(long id) {
        return db.delete(TABLE, "id=?", new String[]{String.valueOf(id)});
    }

    public List<CollectItem> query(String[] columns, String selection, String[] selectionArgs,
                                   String groupBy, String having, String orderBy, String limit) {
        List<CollectItem> list = new ArrayList<CollectItem>();
        Cursor cursor = db.query(TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                CollectItem item = new CollectItem();
                int index = cursor.getColumnIndex("id");
                if (index >= 0) item.id = cursor.getLong(index);
                index = cursor.getColumnIndex("type");
                if (index >= 0) item.type = cursor.getInt(index);
                index = cursor.getColumnIndex("channelId");
                if (index >= 0) item.channelId = cursor.getString(index);
                index = cursor.getColumnIndex("userId");
                if (index >= 0) item.userId = cursor.getString(index);
                index = cursor.getColumnIndex("typeId");
                if (index >= 0) item.typeId = cursor.getString(index);
                index = cursor.getColumnIndex("content");
                if (index >= 0) item.content = cursor.getString(index);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static class CollectDbHelper extends SQLiteOpenHelper {
        CollectDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, type integer,"
                    + " channelId text, userId text, typeId text, content text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
