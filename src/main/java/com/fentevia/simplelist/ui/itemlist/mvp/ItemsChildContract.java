/*
 * Groups the roles of the item-list screen. The presenter is driven by scroll ranges and
 * visibility changes and is configured with a view-model store owner and class. The repository
 * holds items and lets lifecycle-aware observers follow them. The Moxy view receives item lists.
 */
package com.fentevia.simplelist.ui.itemlist.mvp;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ItemsChildContract {

    interface Presenter<T> {
        void onScrolledAction(int firstCompletelyVisible, int lastCompletelyVisible);

        void onHideView();

        void onShowView();

        void configure(ViewModelStoreOwner modelStoreOwner, Class<T> tClass, LifecycleOwner lifecycleOwner);

    }

    interface Repository {

        List<BaseIM> getItemsAsync();

        void setItems(List<BaseIM> items);

        /**
         * Observer updates are tied to the given owner's lifecycle.
         */
        void setObserverItemsData(LifecycleOwner owner, Observer<? super List<BaseIM>> observer);
    }

    /**
     * Only the latest setItems call is kept for views that attach later.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    interface View extends MvpView {
        void setItems(List<BaseIM> items);

    }
}
