/*
 * Data for an information card: a title, a subhead, an optional description and an integer result
 * status. The status is fixed at construction, while the three texts can be changed later through
 * setters.
 */
package com.obmeren.obd.model.base;

public class CardInformationModel extends BaseCategoryModel {
    private final int obdCommandResultStatus;
    private String title;
    private String subhead;
    private String description;

    /**
     * Without a description argument the description is the empty TAG_EMPTY rather than null.
     */
    public CardInformationModel(String category, String title, String subhead, int obdCommandResultStatus) {
        super(category);
        this.title = title;
        this.subhead = subhead;
        this.description = TAG_EMPTY;
        this.obdCommandResultStatus = obdCommandResultStatus;
    }

    /**
     * The description is stored as given, so it may be null here.
     */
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
