/*
 * Holds the data of one list row and never changes it after construction, since all three fields
 * are final. The shorter constructors pass their values on to the three-argument one, so a row
 * built from a title alone has a null description and customStyle false. toString returns the
 * title only, without the description.
 */
package com.alvetor.language.differenctchoicelist.model.items.model;

/**
 * One list row: a title, an optional description, and whether the row takes the custom
 * (description) text colour. Subclasses may override equals and isCustomStyle.
 */
public class ItemModel {

    private final String title;
    private final String description;
    private final boolean customStyle;

    public ItemModel(String title) {
        this(title, null);
    }

    public ItemModel(String title, String description) {
        this(title, description, false);
    }

    public ItemModel(String title, String description, boolean customStyle) {
        this.title = title;
        this.description = description;
        this.customStyle = customStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCustomStyle() {
        return customStyle;
    }

    /**
     * The search filter matches against this text.
     */
    @Override
    public String toString() {
        return title;
    }
}
