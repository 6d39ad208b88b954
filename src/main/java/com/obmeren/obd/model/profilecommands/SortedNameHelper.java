/*
 * Immutable record of a profile name, its description and its index in the unsorted list;
 * ProfileSortHelper looks it up through genericKey.
 */
package com.obmeren.obd.model.profilecommands;

import android.util.Pair;

/**
 * A profile name with its description and its position in the unsorted list.
 */
public class SortedNameHelper {

    private final String name;
    private final String description;
    private final int index;

    public SortedNameHelper(String name, String description, int index) {
        this.name = name;
        this.description = description;
        this.index = index;
    }

    public static String genericKey(Pair<String, String> pair) {
        // Joins name and description with a newline, so (A, B) gives "A\nB" and a null part
        // appears as "null". The map handed to ProfileSortHelper must be keyed the same way.
        return pair.first + "\n" + pair.second;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }
}
