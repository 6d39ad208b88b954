/*
 * Generic data-access contract for objects of type T, where every call takes an int id. Reads hand
 * back their list through CallBackListener instead of a return value. Save, update and both remove
 * forms return nothing.
 */
package com.obmeren.obd.database;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface DBController<T> {
    void getObjectList(int id, @Nullable Bundle bundle, @NonNull CallBackListener<List<T>> callBack);

    void save(int id, @NonNull T object);

    void update(int id, @NonNull T object);

    void remove(int id, @NonNull T object);

    void remove(int id, @NonNull String selection);

    interface CallBackListener<T> {
        void callBack(T list);
    }
}
