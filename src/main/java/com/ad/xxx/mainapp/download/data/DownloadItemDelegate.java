/*
 * Reads and deletes download_item rows; neither method touches the files at localPath.
 */
package com.ad.xxx.mainapp.download.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemDelegate {

    public static List<DownloadItem> getDownloadItemList(long vodId) {
        List<DownloadItem> list = new ArrayList<>();
        // Rows are the folder's downloads sorted by id, which is insertion order; an unknown vodId
        // yields an empty list.
        try (Cursor cursor = DownloadDatabase.get().rawQuery(
                "SELECT id, vod_id, task_id, name, local_path FROM download_item WHERE vod_id = ? ORDER BY id",
                new String[]{String.valueOf(vodId)})) {
            while (cursor.moveToNext()) {
                list.add(new DownloadItem(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public static void delete(List<DownloadItem> list) {
        for (DownloadItem item : list) {
            // One delete per item, matched by id; an empty list does nothing.
            DownloadDatabase.get().delete("download_item", "id = ?", new String[]{String.valueOf(item.id)});
        }
    }
}
