package com.app.core.download.adapter;

/**
 * One row of a download list: data is a DownloadDir or DownloadItem, entity the Aria task entity
 * where there is one.
 */
public class DownloadItemWrapper {
    public Object data;
    public Object entity;

    public DownloadItemWrapper(Object data) {
        this.data = data;
    }
}
