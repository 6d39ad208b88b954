/*
 * Keeps a list of BaseIM items and an update listener across configuration changes; updateModel
 * swaps one item by id and republishes the same list instance.
 */
package com.obmeren.obd.ui.viewmodel;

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
        if (onUpdateItemsListenerLiveData.getValue() == null) {
            return null;
        }

        return onUpdateItemsListenerLiveData.getValue();
    }

    /**
     * postValue applies on the main loop later, so getOnItemUpdateListener can still return the
     * previous listener right after this call.
     */
    public void setOnItemUpdateListener(OnUpdateItemsListener onUpdateItemsListener) {
        onUpdateItemsListenerLiveData.postValue(onUpdateItemsListener);
    }

    public List<BaseIM> getItems() {
        if (itemsLiveData.getValue() == null) {
            // The fallback list is new each time and never stored, so adding to it does not change
            // the held items.
            return new ArrayList<>();
        }

        return itemsLiveData.getValue();
    }

    public void setItems(List<BaseIM> items) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            itemsLiveData.setValue(items);
        } else {
            itemsLiveData.postValue(items);
        }
    }

    /**
     * The list is edited in place and the first item with an equal id is replaced; an empty list
     * or an id with no match changes nothing. With ids a, b, c and a new model with id b, index 1
     * is replaced.
     */
    public void updateModel(BaseIM newModel) {
        List<BaseIM> models = itemsLiveData.getValue();

        if (models == null || models.isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getId().equals(newModel.getId())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            models.remove(index);
            models.add(index, newModel);
            setItems(models);
        }
    }
}
