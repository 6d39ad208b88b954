/*
 * Fetches the item list from an OnRootDataListener on a new background thread and delivers it to a
 * consumer on the Android main thread. getList receives the stored update listener, so it can push
 * later updates itself. Failures, including a null list, are only logged.
 */
package com.fentevia.simplelist.loader;

import android.util.Log;

import com.fentevia.simplelist.builder.OnRootDataListener;
import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class DataLoader{

    public static final String TAG = DataLoader.class.getName();

    private final OnRootDataListener onRootDataListener;
    private final OnUpdateItemsListener onUpdateItemsListener;

    public DataLoader(OnRootDataListener onRootDataListener, OnUpdateItemsListener onUpdateItemsListener) {
        this.onRootDataListener = onRootDataListener;
        this.onUpdateItemsListener = onUpdateItemsListener;
    }

    private Single<List<BaseIM>> dataSource() {

        // A null result becomes a NullPointerException error because a Single cannot emit null,
        // and any exception thrown by getList is reported as an error in the same way.
        return Single.create(emitter -> {
            try {
                List<BaseIM> responseItems = loadData();
                if (responseItems == null) {
                    emitter.onError(new NullPointerException());
                } else {
                    emitter.onSuccess(responseItems);
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });

    }

    private List<BaseIM> loadData() {

        return onRootDataListener.getList(onUpdateItemsListener);
    }


    private void onError(Throwable e) {
        String message = "Can't load data. Message: " + e.getMessage();
        Log.e(TAG, message);

    }

    /**
     * Each call builds a fresh Single and starts a new load on its own new thread. Keep the
     * returned Disposable to cancel delivery.
     */
    public Disposable asyncLoadData(Consumer<List<BaseIM>> consumer) {
        return dataSource()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, this::onError);


    }


}
