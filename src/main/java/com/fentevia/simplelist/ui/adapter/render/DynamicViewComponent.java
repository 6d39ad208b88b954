/*
 * Maps list models to renderers by class name. Renderers are registered under name keys. The
 * constructor inverts this into a map from each renderer's layout id, which serves as the
 * RecyclerView view type, to that name. A model's simple class name gives its view type, and that
 * type is matched against renderer layouts to create or bind holders.
 */
package com.fentevia.simplelist.ui.adapter.render;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicViewComponent {
    private final LinkedHashMap<String, ViewRenderer> viewRendererList;
    private Map<Integer, String> viewTypeMap;

    public DynamicViewComponent(LinkedHashMap<String, ViewRenderer> viewRendererList) {
        this.viewRendererList = viewRendererList;
        viewTypeMap = genericViewType(this.viewRendererList);
    }

    //Создает карту соотвествия типа отображения и сконфигурированных адаптеров
    private Map<Integer, String> genericViewType(LinkedHashMap<String, ViewRenderer> viewRendererList) {
        viewTypeMap = new LinkedHashMap<>();

        for (Map.Entry<String, ViewRenderer> viewRenderer : viewRendererList.entrySet()) {
            // If two renderers share a layout, the later name overwrites the earlier one, so only
            // the later name resolves to that type.
            viewTypeMap.put(viewRenderer.getValue().getLayout(), viewRenderer.getKey());
        }

        return viewTypeMap;
    }

    //Получить адаптер по типу отображения элемента списка
    public ViewRenderer getViewByType(int viewType) {

        for (ViewRenderer viewRenderer : viewRendererList.values())
            if (viewRenderer.getLayout() == viewType) return viewRenderer;
        return null;
    }

    //Получить сформированный внутренний ViewHolder списка
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        ViewRenderer viewRenderer = getViewByType(viewType);

        if (viewRenderer != null)
            return viewRenderer.onCreateViewHolder(viewGroup);

        return null;
    }

    //Получить тип отображения по названию класа элемента списка
    public int getViewTypeByName(BaseIM vm) {
        // Only the simple name is used, so same-named classes in different packages share a type.
        String itemName = vm.getClass().getSimpleName();
        // A model whose class has no entry gets the type registered under "BaseIM", or -1 if there
        // is none.
        int defaultPosition = -1;

        for (Map.Entry<Integer, String> item : viewTypeMap.entrySet()) {
            // The loop keeps going after finding the fallback, so an exact class match later in
            // the map still wins.
            if (item.getValue().equals("BaseIM")) {
                defaultPosition = item.getKey();
            }
            if (item.getValue().equals(itemName))
                return item.getKey();
        }
        return defaultPosition;
    }

    public void onBindViewHolder(BaseIM vm,
                                 RecyclerView.ViewHolder viewHolder) {
        int viewType = getViewTypeByName(vm);
        ViewRenderer viewRenderer = getViewByType(viewType);

        // A type of -1 has no renderer, so binding is skipped.
        if (viewRenderer != null) {
            viewRenderer.onBindViewHolder(viewHolder, vm);
        }
    }
}
