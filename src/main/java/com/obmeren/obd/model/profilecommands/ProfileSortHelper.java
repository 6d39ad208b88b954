/*
 * Sorts (name, description) pairs by name for display and records, for each sorted row, its index
 * in the caller's list. Both results live in static fields that each new instance replaces, so
 * findOriginalPosition always answers for the most recently built helper and returns nothing
 * before the first one is built.
 */
package com.obmeren.obd.model.profilecommands;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sorts profile names alphabetically for display and remembers where each shown name was in the
 * unsorted list, so that a choice made on the sorted list can be mapped back.
 */
public class ProfileSortHelper {

    public static List<Pair<String, String>> sortedList = new ArrayList<>();

    private static List<Integer> originalPositions = new ArrayList<>();

    public ProfileSortHelper(Map<String, SortedNameHelper> sortedNameHelpers, List<Pair<String, String>> names) {
        List<Pair<String, String>> sorted = new ArrayList<>(names);
        // The comparison ignores case. String.valueOf makes a null name sort as "null", and the
        // stable sort keeps equal names in their input order.
        Collections.sort(sorted, (first, second) -> String.valueOf(first.first).compareToIgnoreCase(String.valueOf(second.first)));

        List<Integer> positions = new ArrayList<>(sorted.size());
        for (Pair<String, String> pair : sorted) {
            SortedNameHelper helper = sortedNameHelpers.get(SortedNameHelper.genericKey(pair));
            // A helper found by genericKey supplies the index. Otherwise indexOf gives the first
            // equal pair, so duplicates without helpers share one index. Example: [(b,x),(A,y)]
            // sorts to [(A,y),(b,x)] with positions [1,0].
            positions.add(helper == null ? names.indexOf(pair) : helper.getIndex());
        }

        sortedList = sorted;
        originalPositions = positions;
    }

    /**
     * Positions in the sorted list to positions in the unsorted list; unknown positions are left
     * out.
     */
    public static List<Integer> findOriginalPosition(List<Integer> sortedPositions) {
        List<Integer> result = new ArrayList<>();
        if (sortedPositions == null) return result;
        for (Integer position : sortedPositions) {
            // Null, negative and too-large positions are dropped, so the result can be shorter
            // than the input. With positions [1,0], the input [0,5] gives [1].
            if (position != null && position >= 0 && position < originalPositions.size()) {
                result.add(originalPositions.get(position));
            }
        }
        return result;
    }
}
