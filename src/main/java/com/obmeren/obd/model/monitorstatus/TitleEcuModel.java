/*
 * A category model that carries a fixed title, passing params to the base model and overriding
 * getTitle to return the stored title.
 */
package com.obmeren.obd.model.monitorstatus;

import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;

public class TitleEcuModel extends BaseCategoryModel {

    private final String title;

    public TitleEcuModel(String params, String title) {
        super(params);

        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
