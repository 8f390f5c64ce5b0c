package com.ad.xxx.mainapp.download.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads database: one row per folder (a video, by vodId) and one per downloaded file,
 * with its Aria task id and local path. Opened by the Application.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static void open(Context context) {
        instance = new DownloadDatabase(context);
    }

    public static SQLiteDatabase get() {
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_dir (vod_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE download_item (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " vod_id INTEGER, task_id INTEGER, name TEXT, local_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
