/*
 * Category model carrying only a category string, with an empty title.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

public class AdModel extends BaseCategoryModel {
    public AdModel(String category) {
        super(category);
    }
}
