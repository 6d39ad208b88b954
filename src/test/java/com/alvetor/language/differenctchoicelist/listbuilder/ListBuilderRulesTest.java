/*
 * Exercises the list builders directly, without a fragment. It checks how single choice records
 * positions and the command title, and how an item is marked custom when set against a second list
 * of pairs. It also checks how a category is selected by title and given a description.
 */
package com.alvetor.language.differenctchoicelist.listbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListBuilderRulesTest {

    @Test
    public void singleChoiceAddsToEarlierPositionsWithoutRepeatsAndTitlesTheChoice() {
        SubcategoryListBuilder builder = new SubcategoryListBuilder(0);
        // Each pair is (title, value); the four models keep this order, so position 0 is "A".
        List<ItemModel> models = builder.initItemModelList(List.of(Pair.create("A", "1"), Pair.create("B", "2"),
                Pair.create("C", "3"), Pair.create("D", "4")));
        // Positions 1 and 3 start out selected, and the builder is passed as its own listener.
        builder.setItems("A", models, new ArrayList<>(List.of(1, 3)), builder);
        // Preselected positions alone leave the command title empty.
        assertEquals("", builder.getCommandTitle());

        // 3 is already in the list, so choosing it again adds no duplicate.
        builder.getAdapter().setSinglePosition(3);
        assertEquals(List.of(1, 3), builder.getSelectedItemsPositions());
        // A new position is appended after the earlier ones rather than replacing them.
        builder.getAdapter().setSinglePosition(0);
        assertEquals(List.of(1, 3, 0), builder.getSelectedItemsPositions());
        // Once position 0 has been chosen, the title is "A".
        assertEquals("A", builder.getCommandTitle());
    }

    @Test
    public void aProfileIsTakenOnlyWhenTitleAndValueBothMatch() {
        // The second list is given alongside the items: Ford appears in it with the same title and
        // value, Kia with the same title but a different value.
        List<ItemModel> models = new SubcategoryListBuilder(0).initItemModelList(
                List.of(Pair.create("Ford", "ATSP6"), Pair.create("Kia", "ATSP7")),
                List.of(Pair.create("Ford", "ATSP6"), Pair.create("Kia", "ATSP0")));
        assertFalse(models.get(0).isCustomStyle());
        // Kia's title matches but its value does not, so Kia alone reports isCustomStyle true.
        assertTrue(models.get(1).isCustomStyle());
    }

    @Test
    public void categoryIsSelectedByKnownTitleAndCarriesTheDescription() throws Exception {
        CategoryListBuilder builder = new CategoryListBuilder(0);
        // Before setItems there are no categories, so selecting any title throws.
        assertThrows(Exception.class, () -> builder.setSelectedCategory("Fuel"));
        builder.setItems(builder.initItemModelList(List.of("Engine", "Fuel")), null, builder);
        // A title that is not among the loaded categories throws too.
        assertThrows(Exception.class, () -> builder.setSelectedCategory("Brakes"));

        builder.setSelectedCategory("Fuel");
        // The description goes only to the selected row: row 1 gets it, and row 0 keeps null.
        builder.updateDescription("Fuel rate");
        List<ItemModel> shown = builder.getAdapter().getItemCommandModelList();
        assertEquals("Fuel", shown.get(1).getTitle());
        assertEquals("Fuel rate", shown.get(1).getDescription());
        assertEquals(null, shown.get(0).getDescription());
    }
}
