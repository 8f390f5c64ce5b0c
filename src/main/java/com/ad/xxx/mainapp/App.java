/*
 * Initialises Aria and opens the downloads database at startup, before any screen calls
 * DownloadDatabase.get.
 */
package com.ad.xxx.mainapp;

import android.app.Application;

import com.ad.xxx.mainapp.download.data.DownloadDatabase;
import com.arialyy.aria.core.Aria;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Aria.init(this);
        DownloadDatabase.open(this);
    }
}
