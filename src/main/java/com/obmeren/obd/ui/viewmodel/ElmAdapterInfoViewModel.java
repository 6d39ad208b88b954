/*
 * Holds a map from integer codes to integer values in a static LiveData, so every instance of this
 * view model shares one map. Callers write entries with setRequestData, read one entry with
 * getRequestData, remove one with clearRequestData, and watch whole-map changes through
 * setObserverRequestData. When any instance is cleared, onCleared empties the shared map.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.LinkedHashMap;
import java.util.Map;

public class ElmAdapterInfoViewModel extends AndroidViewModel {
    /**
     * Static, so the map outlives each view model and is visible to all instances.
     */
    private static MutableLiveData<Map<Integer, Integer>> requestData = new MutableLiveData<>();

    public ElmAdapterInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public void clearRequestData(int code) {

        if (requestData.getValue() == null) {
            return;
        }

        if (requestData.getValue().containsKey(code)) {
            // Removes in place without setValue, so observers get no notification of the removal.
            requestData.getValue().remove(code);
        }
    }

    public Pair<Integer, Integer> getRequestData(int code) {

        if (requestData.getValue() == null) {
            return null;
        }

        if (!requestData.getValue().containsKey(code)) {
            return null;
        }

        // Example: after setRequestData(5, 3), getRequestData(5) returns the pair (5, 3), and an
        // unknown code returns null.
        return new Pair<>(code, requestData.getValue().get(code));
    }

    @Override
    protected void onCleared() {

        if (requestData.getValue() != null) {
            requestData.getValue().clear();
        }
    }

    public void setObserverRequestData(LifecycleOwner lifecycleOwner, Observer<? super Map<Integer, Integer>> observer) {

        // observe must run on the main thread; from any other thread the observer is not
        // registered and nothing signals it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            requestData.observe(lifecycleOwner, observer);
        }
    }

    public void setRequestData(int code, int value) {

        // A new map is built each time, so observers receive a fresh object instead of a mutated
        // one.
        Map<Integer, Integer> map = new LinkedHashMap<>();

        if (requestData.getValue() != null) {

            // An equal value already stored under the code skips the update, avoiding a redundant
            // notification.
            if (requestData.getValue().containsKey(code) && requestData.getValue().get(code).equals(value)) {
                return;
            }

            map.putAll(requestData.getValue());
        }

        map.put(code, value);

        // setValue must be called on the main thread.
        requestData.setValue(map);
    }
}
