/*
 * Holds a list of items and an update listener in LiveData for the UI. setItems picks setValue or
 * postValue depending on the calling thread. updateModel finds the item whose id matches, swaps it
 * in place and republishes the list.
 */
package com.obmeren.obd.ui.viewmodel;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.ArrayList;
import java.util.List;

public class LiveDataViewModel extends ViewModel {
    private final MutableLiveData<OnUpdateItemsListener> onUpdateItemsListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<BaseIM>> itemsLiveData = new MutableLiveData<>();

    public List<BaseIM> getItems() {

        if (itemsLiveData.getValue() == null) {
            // The empty list is not stored, so adding to it leaves the held items unchanged.
            return new ArrayList<BaseIM>();
        }

        return itemsLiveData.getValue();
    }

    public OnUpdateItemsListener getOnItemUpdateListener() {

        if (onUpdateItemsListenerLiveData.getValue() == null) {
            return null;
        }

        return onUpdateItemsListenerLiveData.getValue();
    }

    public void setItems(List<BaseIM> value) {

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            itemsLiveData.setValue(value);
        } else {
            // postValue queues the change for the main thread, so getItems can still return the
            // old list until it runs.
            itemsLiveData.postValue(value);
        }
    }

    public void setOnItemUpdateListener(OnUpdateItemsListener value) {
        // Always posts, so getOnItemUpdateListener returns the old value until the main thread
        // handles the post.
        onUpdateItemsListenerLiveData.postValue(value);
    }

    public void updateModel(@NonNull BaseIM value) {

        List<BaseIM> items = itemsLiveData.getValue();

        if (items == null || items.isEmpty()) {
            return;
        }

        int foundIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            // Only the first item with an equal id is replaced, and getId on each stored item must
            // not return null.
            if (items.get(i).getId().equals(value.getId())) {
                foundIndex = i;
                break;
            }
        }

        if (foundIndex > -1) {
            // The list held by the LiveData is edited directly, then set again so observers are
            // notified.
            items.remove(foundIndex);
            items.add(foundIndex, value);

            setItems(items);
        }
    }
}
