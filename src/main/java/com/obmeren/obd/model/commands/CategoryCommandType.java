/*
 * Gives each command category a fixed integer key and a display name read from the app's string
 * resources, and finds a category by that name. getCategory reads the resource on every call, so
 * byName matches against the text of the current locale.
 */
package com.obmeren.obd.model.commands;

import com.obmeren.obd.App;
import com.obmeren.obd.R;

public enum CategoryCommandType {
    CATEGORY_STANDARD(0, R.string.txt_category_standard),
    CATEGORY_TRIP(1, R.string.txt_category_trip),
    CATEGORY_FUEL(2, R.string.txt_category_fuel),
    CATEGORY_ENHANCED_PID(3, R.string.txt_category_enhanced_pid);

    private final int key;
    private int categoryRes;

    CategoryCommandType(int key, int categoryRes) {
        this.key = key;
        this.categoryRes = categoryRes;
    }

    /**
     * Compares the given text with each category's current display name; with no match, or when an
     * IllegalArgumentException is caught, the result is null.
     */
    public static CategoryCommandType byName(String name) {
        try {
            for (CategoryCommandType command : CategoryCommandType.values()) {
                if (command.getCategory().equals(name)) {
                    return command;
                }
            }
        } catch (IllegalArgumentException e) {
            e.getStackTrace();
        }
        return null;
    }

    public String getCategory() {
        return App.getInstance().getBaseContext().getResources().getString(categoryRes);
    }
}
