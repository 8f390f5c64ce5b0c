/*
 * Reads and deletes download_dir rows through DownloadDatabase.get, so the database must be opened
 * first.
 */
package com.ad.xxx.mainapp.download.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DownloadDirDelegate {

    public static List<DownloadDir> getDownloadDirList() {
        List<DownloadDir> list = new ArrayList<>();
        // Rows come sorted by vod_id, an empty table gives an empty list, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = DownloadDatabase.get()
                .rawQuery("SELECT vod_id, name FROM download_dir ORDER BY vod_id", null)) {
            while (cursor.moveToNext()) {
                list.add(new DownloadDir(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public static void deleteByVodId(long vodId) {
        DownloadDatabase.get().delete("download_dir", "vod_id = ?", new String[]{String.valueOf(vodId)});
    }
}
