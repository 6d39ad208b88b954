/*
 * Collects list settings through chained setters and turns them into a Configuration on build().
 * Unset values fall back to an empty title, null listeners and a view component whose renderer map
 * has one entry, "BaseIM" mapped to DefaultViewRender. Setters may be called in any order, and the
 * last dynamicComponent call that passes a usable value wins.
 */
package com.fentevia.simplelist.builder;

import com.fentevia.simplelist.listener.OnItemClickCallBackListener;
import com.fentevia.simplelist.ui.adapter.render.DynamicViewComponent;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;
import com.fentevia.simplelist.ui.items.defaultitems.DefaultViewRender;

import java.util.LinkedHashMap;

public class ConfigurationBuilder {

    private String actionBarTitle = "";
    private OnItemClickCallBackListener onItemClickCallBackListener = null;
    private DynamicViewComponent dynamicViewComponent;
    private OnRootDataListener onRootDataListener = null;

    public ConfigurationBuilder() {
        dynamicViewComponent = new DynamicViewComponent(initDef());

    }

    private LinkedHashMap<String, ViewRenderer> initDef() {
        LinkedHashMap<String, ViewRenderer> viewRendererMap = new LinkedHashMap<>();
        viewRendererMap.put("BaseIM", new DefaultViewRender());

        return viewRendererMap;
    }
    public ConfigurationBuilder actionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
        return this;
    }


    /**
     * Each call creates a new Configuration, and with it a new adapter, but every build passes the
     * same view component object.
     */
    public Configuration build() {

        return new Configuration(actionBarTitle, onRootDataListener, onItemClickCallBackListener, dynamicViewComponent);
    }


    /**
     * A null argument is ignored, so the current component is kept.
     */
    public ConfigurationBuilder dynamicComponent(DynamicViewComponent dynamicViewComponent) {
        if (dynamicViewComponent != null) {
            this.dynamicViewComponent = dynamicViewComponent;
        }
        return this;

    }

    /**
     * A null or empty map is ignored, so the default renderer map stays in place rather than being
     * replaced by one with no renderers.
     */
    public ConfigurationBuilder dynamicComponent(LinkedHashMap<String, ViewRenderer> viewRendererMap) {
        if (viewRendererMap != null && !viewRendererMap.isEmpty()) {
            dynamicViewComponent = new DynamicViewComponent(viewRendererMap);
        }
        return this;

    }


    public ConfigurationBuilder onItemClickCallBackListener(OnItemClickCallBackListener onItemClickCallBackListener) {
        this.onItemClickCallBackListener = onItemClickCallBackListener;
        return this;

    }

    public ConfigurationBuilder onRootDataListener(OnRootDataListener onRootDataListener) {
        this.onRootDataListener = onRootDataListener;
        return this;
    }

}
