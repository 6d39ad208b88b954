/*
 * Checks the search filter of SearchItemsRecycleViewAdapter on two categories of two items each.
 * The helper runs the filter, drains the main looper so the result is published, then reads the
 * shown rows. The test checks the full list, view types and positions, then several queries
 * against them.
 */
package com.alvetor.language.differenctchoicelist.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.alvetor.language.differenctchoicelist.model.search.model.ItemCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchItemsRecycleViewAdapterTest {

    private final ItemModel speed = new ItemModel("Speed", "010D");
    private final ItemModel load = new ItemModel("Load", "0104");
    private final ItemModel level = new ItemModel("Tank level", "012F");
    private final ItemModel rate = new ItemModel("Fuel rate", "015E");
    /**
     * The third argument holds 1, the index of load in this category; the first assertion shows
     * that load is left out.
     */
    private final ItemModel engine = new ItemCategoryModel(new ItemModel("Engine", ""), List.of(speed, load), List.of(1));
    private final ItemModel fuel = new ItemCategoryModel(new ItemModel("Fuel", ""), List.of(level, rate), List.of());
    private final SearchItemsRecycleViewAdapter adapter =
            new SearchItemsRecycleViewAdapter(0, List.of(engine, fuel), null, new ArrayList<>());

    /**
     * The filter publishes its result through the main looper, so idling the looper makes the
     * shown list current before it is read.
     */
    private List<ItemModel> search(String text) {
        adapter.getFilter().filter(text);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getItemCommandModelList();
    }

    @Test
    public void searchGroupsMatchesUnderTheirHeadersAndSkipsCheckedItems() {
        // the checked "Load" is not offered
        assertEquals(List.of(engine, speed, fuel, level, rate), adapter.getItemCommandModelList());
        // Row 0 is a header and has view type 1; row 1 is an item and has view type 0.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));

        // Matching ignores case: "RATE" finds "Fuel rate", and its header comes along. In the
        // unfiltered list, rate is at index 4, after engine, speed, fuel and level.
        assertEquals(List.of(fuel, rate), search("RATE"));
        // the item's index in the full list, not its row
        assertEquals(4, adapter.getItemModeWrapperList().get(0).getPosition());
        // a header's own title brings in no items, and a checked item is never found
        assertEquals(List.of(), search("engine"));
        assertEquals(List.of(), search("load"));
        // An empty query brings back the whole list, still without load.
        assertEquals(List.of(engine, speed, fuel, level, rate), search(""));
    }
}
