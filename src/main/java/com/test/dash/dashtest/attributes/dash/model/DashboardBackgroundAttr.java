/*
 * Holds the single int colour shown by the dashboard background card; the setter replaces it in
 * place, so every holder of the same instance sees the new colour.
 */
package com.test.dash.dashtest.attributes.dash.model;

/**
 * The model of the dashboard background card: its colour.
 */
public class DashboardBackgroundAttr {

    private int backgroundColor;

    public DashboardBackgroundAttr(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
