/*
 * start passes the folder's vodId and name as extras. initView reads them, shows the name as the
 * title and attaches the delete panel, so selected rows go to deleteDelegate.delete with this
 * vodId. initData loads that folder's rows, and each event_update_download bus event loads them
 * again.
 */
package com.ad.xxx.mainapp.download.activity;

import android.content.Context;
import android.content.Intent;

import com.app.common.EventCenter;
import com.app.core.download.presenter.DownloadPresenter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

/**
 * Lists the downloads of one folder.
 */
public class Download2Activity extends BaseDownloadActivity {

    public long vodId;

    public static void start(Context context, long vodId, String name) {
        Intent intent = new Intent(context, Download2Activity.class);
        intent.putExtra("vodId", vodId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        EventCenter.getDefault().register(this);
        // A missing extra gives 0, which makes loadDownloads list the folders instead of one
        // folder's items.
        vodId = getIntent().getLongExtra("vodId", 0);
        titleView.getCenterTitle().setText(getIntent().getStringExtra("name"));
        adapter.deleteHelper.attach(deletePanel, list -> {
            ((DownloadPresenter) mPresenter).deleteDelegate.delete(vodId, list);
        });
    }

    @Override
    public void initData() {
        ((DownloadPresenter) mPresenter).loadDownloads(this, vodId, this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps bus events from reloading a destroyed screen.
        EventCenter.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("event_update_download")})
    public void onDownloadUpdate(Object o) {
        initData();
    }
}
