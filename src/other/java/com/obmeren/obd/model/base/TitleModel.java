/*
 * List item with a fixed title, overriding getTitle, which is empty in the base class.
 */
package com.obmeren.obd.model.base;

public class TitleModel extends BaseCategoryModel {
    private final String title;

    public TitleModel(String category, String title) {
        super(category);
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
