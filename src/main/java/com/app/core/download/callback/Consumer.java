/*
 * One-value callback; DownloadStatePresenter hands it the unfinished task count.
 */
package com.app.core.download.callback;

public interface Consumer<T> {
    void accept(T t);
}
