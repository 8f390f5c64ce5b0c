package com.app.core.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds a presenter's subscriptions so that its activity can dispose them in onDestroy.
 */
public class BasePresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    public void unSubscribe() {
        disposables.clear();
    }
}
