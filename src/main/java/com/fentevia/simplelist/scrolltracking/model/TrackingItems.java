/*
 * Picks the models whose list positions fall inside the last stored visible range and passes them
 * to a callback. setPosition stores inclusive bounds, and operatorFilter snapshots the list,
 * filters it on a new thread and collects the matches. The collected list is delivered on the
 * Android main thread when the stream completes. The filter reads the bounds while it runs, so it
 * uses whatever setPosition last stored at that moment. For example, bounds 2 and 4 on a ten-item
 * list yield the items at indices 2, 3 and 4, in list order.
 */
package com.fentevia.simplelist.scrolltracking.model;

import android.util.Log;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackingItems {
    private static final String TAG = TrackingItems.class.getName();
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes later are
     * seen by the next operatorFilter call.
     */
    private final List<BaseIM> modelList;
    /**
     * Both bounds start at 0, so before any setPosition call only index 0 passes the filter.
     */
    private int firstCompletelyVisible;
    private int lastCompletelyVisible;

    public interface OnCompleteListCallBack {
        void OnComplete(List<BaseIM> modelList);
    }

    public TrackingItems(List<BaseIM> modelList) {
        this.modelList = modelList;
    }

    private boolean funcCurrentCommandModel(BaseIM commandModel) {
        // indexOf matches with equals and returns the first hit, so equal duplicates all get the
        // first one's index. An absent model gets -1, which passes only if the lower bound is
        // negative.
        final int currentItemIndex = modelList.indexOf(commandModel);
        return (currentItemIndex >= firstCompletelyVisible) && (currentItemIndex <= lastCompletelyVisible);
    }

    public void operatorFilter(OnCompleteListCallBack onCompleteListCallBack) {
        //Создать поток из элементов списка
        Observable<BaseIM> boxedCommandModelObservable = Observable
                .fromArray(modelList
                        .toArray(new BaseIM[0]));

        boxedCommandModelObservable.filter(this::funcCurrentCommandModel)//Установка фильтра результирующего потока
                .subscribeOn(Schedulers.newThread())//Поток выполнения
                .observeOn(AndroidSchedulers.mainThread())//Метод принимает Scheduler и задает его как диспетчер,
                // который будет использоваться при доставке нотификаций о событиях в подписчик
                //Установка подписчика для потока
                .subscribe(new Observer<BaseIM>() {
                    // Created once per operatorFilter call, so each call collects a fresh result.
                    private final List<BaseIM> visibleModelList = Collections.synchronizedList(new ArrayList<>());

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseIM baseIM) {
                        visibleModelList.add(baseIM);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error onComplete is not called, so the callback receives
                        // nothing.
                        Log.e(TAG, "observer#onError. Message: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // A null callback is allowed; the stream still runs, but its result is
                        // dropped.
                        if (onCompleteListCallBack != null) {
                            onCompleteListCallBack.OnComplete(visibleModelList);
                        }
                    }
                });
    }

    public void setPosition(int firstVisibleItem, int lastVisibleItem) {
        this.firstCompletelyVisible = firstVisibleItem;
        this.lastCompletelyVisible = lastVisibleItem;
    }

}
