/*
 * Immutable record of one download_item row; toString returns the name used as the row text.
 */
package com.ad.xxx.mainapp.download.data;

/**
 * One downloaded file of a folder, with the id of its Aria task.
 */
public class DownloadItem {
    /**
     * Package-private so that DownloadItemDelegate.delete can match the row by its primary key; no
     * getter exposes it.
     */
    final long id;
    private final long vodId;
    private final long taskId;
    private final String name;
    private final String localPath;

    public DownloadItem(long id, long vodId, long taskId, String name, String localPath) {
        this.id = id;
        this.vodId = vodId;
        this.taskId = taskId;
        this.name = name;
        this.localPath = localPath;
    }

    public long getVodId() {
        return vodId;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String toString() {
        return name;
    }
}
