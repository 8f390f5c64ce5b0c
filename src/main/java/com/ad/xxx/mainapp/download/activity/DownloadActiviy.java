/*
 * Shows the user's download folders and, while downloads are running, a state header above them.
 * initView registers the activity with the event bus and Aria, wires item clicks and bulk delete,
 * and asks DownloadStatePresenter for the running count, which comes back through accept. Aria's
 * cancel, complete and fail callbacks, and each "event_update_download" post, re-run these loads
 * so the list and header stay current.
 */
package com.ad.xxx.mainapp.download.activity;

import android.content.Context;
import android.content.Intent;

import com.ad.xxx.mainapp.download.data.DownloadDir;
import com.ad.xxx.mainapp.download.state.DownloadStateOpenView;
import com.app.common.EventCenter;
import com.app.core.base.mvp.BasePresenter;
import com.app.core.download.adapter.DownloadItemWrapper;
import com.app.core.download.callback.Consumer;
import com.app.core.download.presenter.DownloadPresenter;
import com.app.core.download.presenter.state.DownloadStatePresenter;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.List;

public class DownloadActiviy extends BaseDownloadActivity implements Consumer<Integer> {

    /**
     * Set in addPresenter. The cancel, complete and fail callbacks use it directly, while initView
     * checks it for null first.
     */
    public DownloadStatePresenter downloadStatePresenter;
    /**
     * Built on the first positive count and reused for later updates.
     */
    public DownloadStateOpenView openView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownloadActiviy.class);
        context.startActivity(intent);
    }

    @Override
    public void addPresenter(List<BasePresenter> presenterList) {
        // Kept in a field as well as added to the list, so the callbacks below can reach it by its
        // own type.
        downloadStatePresenter = new DownloadStatePresenter();
        presenterList.add(downloadStatePresenter);
        super.addPresenter(presenterList);
    }

    @Override
    public void initData() {
        // mPresenter is cast to DownloadPresenter, so initData needs that type; a null presenter
        // skips the load.
        if (mPresenter != null) {
            ((DownloadPresenter) mPresenter).loadDownloads(this, 0, this);
        }
    }

    @Override
    public void initView() {
        super.initView();
        EventCenter.getDefault().register(this);
        Aria.download(this).register();

        titleView.getCenterTitle().setText("我的下载");

        // Each row's wrapper carries a DownloadDir, whose vod id and name open Download2Activity
        // for that folder.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            DownloadDir dir = (DownloadDir) ((DownloadItemWrapper) adapter.getItem(position)).data;
            Download2Activity.start(DownloadActiviy.this, dir.getVodId(), dir.getName());
        });

        // Rows chosen in the delete panel go to DeleteDelegate.deleteDir, which posts
        // event_update_download when it finishes, so onDownloadUpdate reloads the list.
        adapter.deleteHelper.attach(deletePanel, list -> {
            ((DownloadPresenter) mPresenter).deleteDelegate.deleteDir(list);
        });

        if (downloadStatePresenter != null) {
            downloadStatePresenter.loadState(this, this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register calls in initView, so neither the event bus nor Aria keeps a
        // reference after destroy.
        EventCenter.getDefault().unregister(this);
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    /**
     * Any post on this tag reloads the list, including the ones DeleteDelegate sends after both
     * success and failure.
     */
    @Subscribe(tags = {@Tag("event_update_download")})
    public void onDownloadUpdate(Object o) {
        initData();
    }

    public void onPre(DownloadTask task) {
    }

    public void onWait(DownloadTask task) {
    }

    /**
     * Cancel, complete and fail change the set of running tasks, so the header count is fetched
     * again; the other callbacks leave it alone.
     */
    public void taskCancel(DownloadTask task) {
        downloadStatePresenter.loadState(this, this);
    }

    public void taskComplete(DownloadTask task) {
        downloadStatePresenter.loadState(this, this);
    }

    public void taskResume(DownloadTask task) {
    }

    public void taskRunning(DownloadTask task) {
    }

    public void taskStart(DownloadTask task) {
    }

    public void taskStop(DownloadTask task) {
    }

    public void taskFail(DownloadTask task) {
        downloadStatePresenter.loadState(this, this);
    }

    @Override
    public void accept(Integer downloadingCount) {
        // A count of 2, for example, makes the header show 2, clears the list data and adds the
        // header. A count of zero or less only clears the data.
        if (downloadingCount > 0) {
            // 有进行中的下载时，在列表头部显示下载状态
            if (openView == null) {
                openView = new DownloadStateOpenView(DownloadActiviy.this);
            }
            openView.updateInfo(downloadingCount);
            adapter.clearData();
            adapter.addHeaderView(openView);
        } else {
            adapter.clearData();
        }
    }
}
