/*
 * Keeps a map from request id to integer result in one static LiveData shared by every instance,
 * so screens that observe it are told when a request's result changes. setRequestData publishes a
 * new map only when the value for an id differs, getRequestData reads one entry, and
 * clearRequestData and onCleared change the map in place without notifying observers.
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

public class ConnectionDeviceAndroidViewModel extends AndroidViewModel {

    /**
     * Static, so the same map is seen and changed by every instance of this ViewModel.
     */
    private static MutableLiveData<Map<Integer, Integer>> requestData = new MutableLiveData<>();

    public ConnectionDeviceAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    public void setObserverRequestData(LifecycleOwner lifecycleOwner,
                                        Observer<? super Map<Integer, Integer>> observer) {
        // LiveData.observe must run on the main thread, so a call from any other thread is skipped
        // without error.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            requestData.observe(lifecycleOwner, observer);
        }
    }

    public Pair<Integer, Integer> getRequestData(int requestId) {
        if (requestData.getValue() != null && requestData.getValue().containsKey(requestId)) {
            return new Pair<>(requestId, requestData.getValue().get(requestId));
        }
        return null;
    }

    public void setRequestData(int requestId, int result) {
        // A new map is published rather than the old one mutated. Example: with {1=0},
        // setRequestData(1, 0) returns without notifying, while setRequestData(1, 2) publishes
        // {1=2}. LinkedHashMap keeps ids in insertion order.
        Map<Integer, Integer> list = new LinkedHashMap<>();

        if (requestData.getValue() != null) {
            if (requestData.getValue().containsKey(requestId)) {
                if (requestData.getValue().get(requestId).equals(result)) return;
            }
            list.putAll(requestData.getValue());
        }
        list.put(requestId, result);
        requestData.setValue(list);
    }

    public void clearRequestData(int requestId) {
        if (requestData.getValue() != null && requestData.getValue().containsKey(requestId)) {
            // Removes from the current map in place, so observers are not notified.
            requestData.getValue().remove(requestId);
        }
    }

    @Override
    protected void onCleared() {
        // Clears the shared map for all instances, again without notifying observers.
        if (requestData.getValue() != null) {
            requestData.getValue().clear();
        }
    }
}
