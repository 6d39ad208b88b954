/*
 * Keeps the item list and update listener of a list screen in LiveData so they outlive the screen.
 * Items are replaced by id in place, and the same list is then published again.
 */
package com.obmeren.obd.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.ArrayList;
import java.util.List;

public class FullCommandLisActivityViewModel extends ViewModel {

    private final MutableLiveData<OnUpdateItemsListener> onUpdateItemsListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<BaseIM>> itemsLiveData = new MutableLiveData<>();

    public OnUpdateItemsListener getOnItemUpdateListener() {
        if (onUpdateItemsListenerLiveData.getValue() == null) return null;
        return onUpdateItemsListenerLiveData.getValue();
    }

    public void setOnItemUpdateListener(OnUpdateItemsListener onItemUpdateListener) {
        // Uses postValue even on the main thread, so getOnItemUpdateListener may return the old
        // listener until the main loop runs.
        onUpdateItemsListenerLiveData.postValue(onItemUpdateListener);
    }

    public List<BaseIM> getItems() {
        // When nothing is set, a fresh empty list is returned, and changes to it are not stored.
        if (itemsLiveData.getValue() == null) return new ArrayList<>();
        return itemsLiveData.getValue();
    }

    public void setItems(List<BaseIM> baseIMList) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            itemsLiveData.setValue(baseIMList);
        } else {
            itemsLiveData.postValue(baseIMList);
        }
    }

    /**
     * Replaces the first item whose id equals baseIM's at the same index, so for ids [a,b,c] an
     * updated b stays second. Does nothing when the list is unset or empty, or no id matches.
     */
    public void updateModel(BaseIM baseIM) {
        List<BaseIM> items = itemsLiveData.getValue();
        if (items == null || items.isEmpty()) return;
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(baseIM.getId())) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            items.remove(position);
            items.add(position, baseIM);
            setItems(items);
        }
    }


}
