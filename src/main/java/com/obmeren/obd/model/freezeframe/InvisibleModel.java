/*
 * A model carrying only the category passed to BaseCategoryModel.
 */
package com.obmeren.obd.model.freezeframe;

import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;

public class InvisibleModel extends BaseCategoryModel {
    public InvisibleModel(String category) {
        super(category);
    }
}
