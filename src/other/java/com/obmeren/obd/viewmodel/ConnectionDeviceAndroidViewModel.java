/*
 * Tracks one integer request value per integer device key in a LiveData map that observers can
 * watch. The LiveData is a static field, so every instance shares it and it outlives any single
 * ViewModel. onCleared empties the shared map whenever any instance is cleared.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionDeviceAndroidViewModel extends AndroidViewModel {

    private static MutableLiveData<Map<Integer, Integer>> requestData = new MutableLiveData<>();

    public ConnectionDeviceAndroidViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        if (requestData.getValue() != null) {
            requestData.getValue().clear();
        }
    }

    public void setObserverRequestData(LifecycleOwner owner, Observer<? super Map<Integer, Integer>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            requestData.observe(owner, observer);
        }
    }

    public Pair<Integer, Integer> getRequestData(int device) {
        if (requestData.getValue() != null && requestData.getValue().containsKey(device)) {
            return new Pair<>(device, requestData.getValue().get(device));
        }
        return null;
    }

    /**
     * Copies the current entries into a new LinkedHashMap, which keeps insertion order, then posts
     * it so observers fire. Repeating an existing pair returns early without notifying: with
     * {1=2}, calling setRequestData(1, 2) does nothing, while setRequestData(1, 3) posts {1=3}.
     */
    public void setRequestData(int device, int observerInsert) {
        Map<Integer, Integer> data = new LinkedHashMap<>();
        if (requestData.getValue() != null) {

            if (requestData.getValue().containsKey(device) && requestData.getValue().get(device).equals(observerInsert)) {
                return;
            }

            data.putAll(requestData.getValue());
        }
        data.put(device, observerInsert);

        requestData.setValue(data);
    }

    public void clearRequestData(int device) {

        if (requestData.getValue() != null && requestData.getValue().containsKey(device)) {
            // Removes the entry in place without setValue, so observers are not notified.
            requestData.getValue().remove(device);
        }
    }
}
