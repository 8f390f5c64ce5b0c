/*
 * For each folder the mapper looks up its download rows and removes every file that still exists.
 * It then deletes the download rows and finally the folder row. The input list is returned
 * unchanged, so later steps get the same folders.
 */
package com.app.core.download.presenter.mapper;

import com.ad.xxx.mainapp.download.data.DownloadDir;
import com.ad.xxx.mainapp.download.data.DownloadDirDelegate;
import com.ad.xxx.mainapp.download.data.DownloadItem;
import com.ad.xxx.mainapp.download.data.DownloadItemDelegate;
import com.app.common.EventCenter;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

/**
 * Removes each folder's files that exist, its download rows and the folder row.
 */
public enum DeleteDirMapper implements Function<List<DownloadDir>, List<DownloadDir>> {
    /**
     * Stateless, so one shared instance serves every call.
     */
    INSTANCE;

    @Override
    public List<DownloadDir> apply(List<DownloadDir> downloadDirs) {
        for (DownloadDir downloadDir : downloadDirs) {
            List<DownloadItem> downloadItems = DownloadItemDelegate.getDownloadItemList(downloadDir.getVodId());
            for (DownloadItem downloadItem : downloadItems) {
                File file = new File(downloadItem.getLocalPath());
                // A file that is already missing is skipped, but its row is still deleted.
                if (file.exists()) {
                    EventCenter.deleteFile(file);
                }
            }
            DownloadItemDelegate.delete(downloadItems);
            DownloadDirDelegate.deleteByVodId(downloadDir.getVodId());
        }
        return downloadDirs;
    }
}
