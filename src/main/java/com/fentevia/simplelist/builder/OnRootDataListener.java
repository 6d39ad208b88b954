/*
 * Supplies a list's data and rendering: a completion callback, a renderer map keyed by string, and
 * the item list. Through its parent interface it also receives item clicks. DataLoader calls
 * getList off the main thread, passing its update listener.
 */
package com.fentevia.simplelist.builder;

import com.fentevia.simplelist.listener.OnItemClickCallBackListener;
import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.scrolltracking.model.TrackingItems;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;

import java.util.LinkedHashMap;
import java.util.List;

public interface OnRootDataListener extends OnItemClickCallBackListener {
    TrackingItems.OnCompleteListCallBack getOnCompleteListCallBack();

    LinkedHashMap<String, ViewRenderer> getViewRendererMap();

    List<BaseIM> getList(OnUpdateItemsListener onUpdateItemsListener);


}
