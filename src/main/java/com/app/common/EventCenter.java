package com.app.common;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;

import java.io.File;

/**
 * The app's event bus, and file removal for deleted downloads.
 */
public class EventCenter {

    public static Bus getDefault() {
        return RxBus.get();
    }

    /**
     * Deletes a download's file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
