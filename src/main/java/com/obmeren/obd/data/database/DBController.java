/*
 * Storage contract for a bean type T, with every operation scoped by an auto profile id.
 * getObjectList returns nothing and hands its list to a CallBackListener instead.
 */
package com.obmeren.obd.data.database;

import android.os.Bundle;

import java.util.List;

public interface DBController<T> {
    void getObjectList(int autoProfileId, Bundle params, final CallBackListener<List<T>> callBackListener);
    void save(int autoProfileId, T objectBean);
    void remove(int autoProfileId, T objectBean);
    void remove(int autoProfileId, String selection);
    void update(int autoProfileId, T objectBean);

    interface CallBackListener<T> {
        void callBack(T o);
    }
}
