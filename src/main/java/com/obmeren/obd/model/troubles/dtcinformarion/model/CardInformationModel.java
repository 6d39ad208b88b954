/*
 * Mutable card item carrying a title, a subhead and a description next to its category, plus an
 * OBD command result status fixed at construction. The shorter constructor sets the description to
 * the empty tag, so it is non-null unless null is passed to the longer constructor or the setter.
 * getTitle returns this card's own title instead of the base empty string.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

public class CardInformationModel extends BaseCategoryModel {

    private final int obdCommandResultStatus;
    private String title;
    private String subhead;
    private String description;

    public CardInformationModel(String category, String title, String subhead, int obdCommandResultStatus) {
        super(category);
        this.title = title;
        this.subhead = subhead;
        this.description = TAG_EMPTY;
        this.obdCommandResultStatus = obdCommandResultStatus;
    }

    public CardInformationModel(String category, String title, String subhead, String description, int obdCommandResultStatus) {
        super(category);
        this.title = title;
        this.subhead = subhead;
        this.description = description;
        this.obdCommandResultStatus = obdCommandResultStatus;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the status passed to the constructor; the final field cannot change afterwards.
     */
    public int getObdCommandStatus() {
        return obdCommandResultStatus;
    }

    public String getSubhead() {
        return subhead;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
