/*
 * loadDownloads builds the rows on an io thread and hands them to the view on the main thread. The
 * subscription is kept so that unSubscribe stops delivery to a closed screen. deleteDelegate is
 * public for the activities' delete panels.
 */
package com.app.core.download.presenter;

import android.content.Context;

import com.ad.xxx.mainapp.download.data.DeleteDelegate;
import com.ad.xxx.mainapp.download.data.DownloadDirDelegate;
import com.ad.xxx.mainapp.download.data.DownloadItemDelegate;
import com.app.core.base.mvp.BasePresenter;
import com.app.core.download.adapter.DownloadItemWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter extends BasePresenter {

    public interface View {
        void showDownloads(List<DownloadItemWrapper> list);
    }

    public DeleteDelegate deleteDelegate = new DeleteDelegate();

    /**
     * vodId 0 loads the download folders, any other vodId that folder's downloads.
     */
    public void loadDownloads(Context context, long vodId, View view) {
        addSubscribe(Observable
                .fromCallable(() -> {
                    List<DownloadItemWrapper> list = new ArrayList<>();
                    // For example, vodId 0 gives one row per download_dir entry, and vodId 7 gives
                    // one row per download_item of folder 7.
                    for (Object data : vodId == 0 ? DownloadDirDelegate.getDownloadDirList()
                            : DownloadItemDelegate.getDownloadItemList(vodId)) {
                        // entity stays null on these rows.
                        list.add(new DownloadItemWrapper(data));
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showDownloads, Throwable::printStackTrace));
    }
}
