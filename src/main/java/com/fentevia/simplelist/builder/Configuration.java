/*
 * Holds the settings for one list: a title, a root-data listener and an item adapter built once in
 * the constructor. The click listener and view component are not kept as fields; they are passed
 * only into the adapter.
 */
package com.fentevia.simplelist.builder;

import com.fentevia.simplelist.listener.OnItemClickCallBackListener;
import com.fentevia.simplelist.ui.adapter.BaseItemAdapter;
import com.fentevia.simplelist.ui.adapter.ItemsRecyclerViewAdapter;
import com.fentevia.simplelist.ui.adapter.render.DynamicViewComponent;

import java.util.ArrayList;

public class Configuration {
    private String actionBarTitle;
    private OnRootDataListener onRootDataListener;
    private BaseItemAdapter adapter;


    public Configuration(String actionBarTitle, OnRootDataListener onRootDataListener, OnItemClickCallBackListener onItemClickCallBackListener, DynamicViewComponent dynamicViewComponent) {
        this.actionBarTitle = actionBarTitle;

        // Each instance creates its own adapter, starting from a new empty ArrayList.
        adapter = new ItemsRecyclerViewAdapter(new ArrayList<>(), onItemClickCallBackListener, dynamicViewComponent);
        this.onRootDataListener = onRootDataListener;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }


    public BaseItemAdapter getAdapter() {
        return adapter;
    }

    public OnRootDataListener getOnRootDataListener() {
        return onRootDataListener;
    }

}
