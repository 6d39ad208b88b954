/*
 * Holds one description string, set once through the constructor and only read afterward.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class DescriptionAttr {

    private String mDescription;

    public DescriptionAttr(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
