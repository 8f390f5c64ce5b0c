/*
 * Immutable folder record; toString returns the name, which DownloadAdapter shows as the row text.
 */
package com.ad.xxx.mainapp.download.data;

/**
 * A download folder: the downloads of one video.
 */
public class DownloadDir {
    private final long vodId;
    private final String name;

    public DownloadDir(long vodId, String name) {
        this.vodId = vodId;
        this.name = name;
    }

    public long getVodId() {
        return vodId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
