/*
 * Callback that receives a list of items to update.
 */
package com.fentevia.simplelist.listener;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.List;

public interface OnUpdateItemsListener {
    void updateItems(List<BaseIM> items);
}
