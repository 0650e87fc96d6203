/*
 * Gives an RxJava transformer that subscribes on the io scheduler and delivers on the Android main
 * thread, plus a bulk dispose that accepts nulls.
 */
package com.tortebex.team.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers: requests run on io and answer on the main thread.
 */
public class SubscribeUtils {

    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void disposable(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable d : disposables) {
            // Skips null entries and ones already disposed, so callers may pass fields that were
            // never assigned.
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
    }
}
