/*
 * loadState asks Aria for the unfinished tasks on an io thread and passes their count to the
 * consumer on the main thread. The subscription is kept so that unSubscribe stops delivery.
 */
package com.app.core.download.presenter.state;

import android.content.Context;

import com.app.core.base.mvp.BasePresenter;
import com.app.core.download.callback.Consumer;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DownloadStatePresenter extends BasePresenter {

    /**
     * Hands the number of Aria's unfinished download tasks to consumer on the main thread.
     */
    public void loadState(Context context, Consumer<Integer> consumer) {
        addSubscribe(Observable
                .fromCallable(() -> {
                    List<DownloadEntity> tasks = Aria.download(context).getAllNotCompleteTask();
                    // A null answer counts as 0; on an error the trace is printed and the consumer
                    // is not called.
                    return tasks == null ? 0 : tasks.size();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer::accept, Throwable::printStackTrace));
    }
}
