/*
 * Deletes downloads off the main thread. Each entry point copies the given list, stops and cancels
 * the matching Aria tasks, and removes local files and database records on the io scheduler, then
 * posts "event_update_download" and shows a toast on the main thread. delete and deleteDownloading
 * remove single items and drop the folder record once its last item is gone, while deleteDir
 * removes whole folders through DeleteDirMapper. Any exception in a chain goes to onDeleteError,
 * which also posts the refresh event, so the list reloads either way.
 */
package com.ad.xxx.mainapp.download.data;

import android.content.Context;

import com.app.common.EventCenter;
import com.app.core.base.mvp.BasePresenter;
import com.app.core.download.adapter.DownloadItemWrapper;
import com.app.core.download.presenter.mapper.DeleteDirMapper;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsNormalTarget;
import com.arialyy.aria.core.download.DownloadEntity;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteDelegate extends BasePresenter {

    /**
     * Deletes the items' records, then re-reads what is left under vodId. A null or empty result
     * means the folder is empty, so its DownloadDir record goes too. The re-read must follow the
     * delete, or the items just removed would still be counted.
     */
    private void deleteDownloadItems(long vodId, List<DownloadItem> downloadItems) {
        // 删除数据库
        DownloadItemDelegate.delete(downloadItems);
        // 如果目录下也没剩下劝，则目录也删除
        List<DownloadItem> remaindItems = DownloadItemDelegate.getDownloadItemList(vodId);
        if (remaindItems == null || remaindItems.isEmpty()) {
            DownloadDirDelegate.deleteByVodId(vodId);
        }
    }

    /**
     * list is copied before the io thread reads it. Its elements must be DownloadItemWrapper with
     * DownloadItem data. Any error, such as a ClassCastException, goes to onDeleteError.
     */
    public void delete(long vodId, List list) {
        addSubscribe(Observable
                .just(new ArrayList<DownloadItemWrapper>(list))
                .map(itemWrapperList -> {
                    // 删除下载列表
                    List<DownloadItem> downloadItems = new ArrayList<>();
                    // Tasks are stopped and files removed one item at a time. If this map fails
                    // midway, earlier items are already gone while no records are touched, since
                    // the database step is in the next map.
                    for (DownloadItemWrapper item : itemWrapperList) {
                        // 删除任务，文件, 更新数据库
                        DownloadItem downloadItem = (DownloadItem) item.data;
                        // A null target means Aria has no task for this id; the file and the
                        // record are still removed.
                        AbsNormalTarget absNormalTarget = Aria.download(DeleteDelegate.this)
                                .load(downloadItem.getTaskId());
                        if (absNormalTarget != null) {
                            // 停止下载并删除任务
                            absNormalTarget.stop();
                            absNormalTarget.cancel(true);
                        }

                        downloadItems.add(downloadItem);
                        // 删除文件
                        String localPath = downloadItem.getLocalPath();
                        // new File throws NullPointerException for a null path, which ends the
                        // chain in onDeleteError. A path that does not exist is skipped.
                        File file = new File(localPath);
                        if (file.exists()) {
                            EventCenter.deleteFile(file);
                        }
                    }

                    return downloadItems;
                })
                .map(downloadItems -> {
                    deleteDownloadItems(vodId, downloadItems);
                    return downloadItems;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadItems -> {
                            // 删除列表
                            EventCenter.getDefault().post("event_update_download", new Object());
                            ToastUtils.showShort("删除成功");
                        }
                        , this::onDeleteError)
        );
    }

    /**
     * Each element's data is a DownloadDir. Every task under its vodId is stopped and cancelled,
     * then DeleteDirMapper removes the data. The completion event is "event_update_download".
     */
    public void deleteDir(List list) {
        addSubscribe(Observable
                .just(new ArrayList<DownloadItemWrapper>(list))
                .map(itemWrapperList -> {
                    // 删除下载列表
                    List<DownloadDir> downloadDirs = new ArrayList<>();
                    for (DownloadItemWrapper item : itemWrapperList) {
                        DownloadDir downloadDir = (DownloadDir) item.data;
                        // Items are looked up by the folder's vodId rather than taken from the
                        // list. A null result skips the task loop, but the folder is still queued
                        // for removal.
                        List<DownloadItem> downloadItems = DownloadItemDelegate.getDownloadItemList(downloadDir.getVodId());
                        if (downloadItems != null) {
                            for (int i = 0; i < downloadItems.size(); i++) {
                                DownloadItem downloadItem = downloadItems.get(i);
                                // 删除任务，文件, 更新数据库
                                AbsNormalTarget absNormalTarget = Aria.download(DeleteDelegate.this)
                                        .load(downloadItem.getTaskId());

                                if (absNormalTarget != null) {
                                    // 停止下载并删除任务
                                    absNormalTarget.stop();
                                    absNormalTarget.cancel(true);
                                }
                            }
                        }
                        // Added after its tasks are cancelled, so DeleteDirMapper receives the
                        // full list of folders.
                        downloadDirs.add(downloadDir);
                    }

                    return downloadDirs;
                })
                // 删除下载列表
                .map(DeleteDirMapper.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadDirs -> {
                            // 删除列表
                            EventCenter.getDefault().post("event_update_download", new Object());
                            ToastUtils.showShort("删除成功");
                        }
                        , this::onDeleteError)
        );
    }

    /**
     * Takes the same steps as delete, but the task id comes from each wrapper's DownloadEntity and
     * Aria is reached through the given context. The wrapper data must still be a DownloadItem for
     * the file and record steps.
     */
    public void deleteDownloading(Context context, List list) {
        addSubscribe(Observable
                .just(new ArrayList<DownloadItemWrapper>(list))
                .map(downloadItemWrappers -> {
                    List<DownloadItem> downloadItems = new ArrayList<>();
                    // 删除下载列表
                    for (DownloadItemWrapper item : downloadItemWrappers) {
                        // 删除任务，文件, 更新数据库
                        DownloadEntity downloadEntity = (DownloadEntity) item.entity;
                        AbsNormalTarget absNormalTarget = Aria.download(context)
                                .load(downloadEntity.getId());
                        if (absNormalTarget != null) {
                            // 停止下载并删除任务
                            absNormalTarget.stop();
                            absNormalTarget.cancel(true);
                        }
                        DownloadItem downloadItem = (DownloadItem) item.data;
                        File file = new File(downloadItem.getLocalPath());
                        if (file.exists()) {
                            EventCenter.deleteFile(file);
                        }
                        downloadItems.add(downloadItem);
                    }
                    return downloadItems;
                })
                .map(downloadItems -> {
                    // 删除数据库，如果目录下面没有了，直接删除
                    DownloadItem downloadItem = downloadItems.get(0);
                    // Every item's record is deleted, but only the first item's folder is checked
                    // for emptiness. An empty list makes get(0) throw, so deleting 0 rows ends in
                    // onDeleteError with a failure toast.
                    deleteDownloadItems(downloadItem.getVodId(), downloadItems);
                    return downloadItems;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadItems -> {
                            // 删除列表
                            EventCenter.getDefault().post("event_update_download", new Object());
                            ToastUtils.showShort("删除成功");
                        }
                        , this::onDeleteError)
        );
    }

    /**
     * Posting the refresh event here as well makes the list re-read storage, so deletes that
     * partly completed still show up.
     */
    private void onDeleteError(Throwable throwable) {
        throwable.printStackTrace();
        // 刷新列表，提示删除失败
        EventCenter.getDefault().post("event_update_download", new Object());
        ToastUtils.showShort("删除失败");
    }
}
