/*
 * Minimal category item whose getTitle returns the title given at construction.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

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
