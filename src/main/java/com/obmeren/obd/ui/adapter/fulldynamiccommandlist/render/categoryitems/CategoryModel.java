/*
 * Immutable header item whose getId the list library reads through BaseIM; toString joins both
 * fields, so id "fuel" and title "Fuel system" give "fuel, Fuel system".
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

/**
 * List item for a category header: the category's name as its id and its label as the title.
 */
public class CategoryModel implements BaseIM {
    private final String id;
    private final String title;

    public CategoryModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return id + ", " + title;
    }
}
