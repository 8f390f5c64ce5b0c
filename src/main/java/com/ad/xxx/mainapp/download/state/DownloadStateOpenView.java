package com.ad.xxx.mainapp.download.state;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The list header that shows how many downloads are in progress.
 */
public class DownloadStateOpenView extends TextView {

    public DownloadStateOpenView(Context context) {
        super(context);
        setPadding(32, 24, 32, 24);
        setBackgroundColor(Color.rgb(255, 243, 205));
        setTextColor(Color.BLACK);
    }

    public void updateInfo(int count) {
        setText("正在下载 (" + count + ")");
    }
}
