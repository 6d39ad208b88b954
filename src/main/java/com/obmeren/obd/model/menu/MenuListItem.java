/*
 * Holds one menu entry: an id, a title resource and a description; every field is final and set
 * once.
 */
package com.obmeren.obd.model.menu;

public class MenuListItem {

    private final int id;

    private final int title;

    private final CharSequence description;

    public MenuListItem(int id, int title) {
        this.id = id;
        this.title = title;
        // The two-argument form stores an empty description, never null.
        this.description = "";
    }

    public MenuListItem(int id, int title, CharSequence description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }
}
