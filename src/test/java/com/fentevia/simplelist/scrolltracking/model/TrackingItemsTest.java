/*
 * Checks that TrackingItems, given four items and the window 1 to 2, passes its filter callback
 * exactly the items at positions 1 and 2. The result comes back through a callback, so the test
 * polls for it with waitFor.
 */
package com.fentevia.simplelist.scrolltracking.model;

import static com.fentevia.simplelist.ui.containerview.ParentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.containerview.ParentFragmentTest.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingItemsTest {

    @Test
    public void keepsTheItemsInsideTheInclusiveWindow() throws Exception {
        List<BaseIM> items = List.of(new Item("a", "A"), new Item("b", "B"), new Item("c", "C"), new Item("d", "D"));
        TrackingItems trackingItems = new TrackingItems(items);
        trackingItems.setPosition(1, 2);
        // This is a one-slot array because a lambda can only write through an effectively final
        // reference.
        BaseIM[][] visible = new BaseIM[1][];
        trackingItems.operatorFilter(modelList -> visible[0] = modelList.toArray(new BaseIM[0]));

        waitFor(() -> visible[0] != null);
        assertEquals(List.of(items.get(1), items.get(2)), List.of(visible[0]));
    }
}
