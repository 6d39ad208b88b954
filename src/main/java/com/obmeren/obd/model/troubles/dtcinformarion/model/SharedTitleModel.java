/*
 * Immutable item describing one trouble code under an ECU, with link and help text fields.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

public class SharedTitleModel extends BaseCategoryModel {

    private final String ecuTitle;
    private final String dtcLink;
    private final String dtcTitle;
    private final String helpInformation;

    public SharedTitleModel(String category, String ecuTitle, String dtcLink, String dtcTitle, String helpInformation) {
        super(category);
        this.ecuTitle = ecuTitle;
        this.dtcLink = dtcLink;
        this.dtcTitle = dtcTitle;
        this.helpInformation = helpInformation;
    }

    public String getDtcLink() {
        return dtcLink;
    }

    public String getDtcTitle() {
        return dtcTitle;
    }

    public String getEcuTitle() {
        return ecuTitle;
    }

    public String getHelpInformation() {
        return helpInformation;
    }

    /**
     * Joins the ECU title and the trouble title with " - ", so "ECU" and "P0100" give "ECU -
     * P0100". String.concat throws if either title is null.
     */
    @Override
    public String getTitle() {
        return ecuTitle.concat(" - ").concat(dtcTitle);
    }
}
