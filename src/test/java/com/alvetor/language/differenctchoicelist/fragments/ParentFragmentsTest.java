/*
 * Drives the two parent fragments through a test host activity that supplies two fixed categories
 * and records the positions each fragment stores back. Rows are found by adapter position and read
 * through their title view. Before each action, the test passes waitFor the condition that the
 * list shows the expected titles. The tests cover search across categories, Back first returning
 * to the categories and then leaving, the profile picker's titles and subcategory argument, and a
 * search typed before the categories have loaded.
 */
package com.alvetor.language.differenctchoicelist.fragments;

import static com.fentevia.simplelist.ui.containerview.ParentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParentFragmentsTest {

    /** The data source and selection store, as the app's command list screens are. */
    public static class HostActivity extends AppCompatActivity implements OnListBuilderListener {
        /**
         * Positions stored per category by setSelectedItemsPositions; the tests check it after the
         * fragment is left.
         */
        final Map<String, List<Integer>> selected = new HashMap<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme must be in place before super.onCreate; this theme has an action
            // bar, whose title the profile test reads.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean checkItemsLimit(int selectedItemCount) {
            // Any number of picks is allowed, so no limit interferes with the tests.
            return true;
        }

        @Override
        public List<String> getCategoryList() {
            return List.of("Engine", "Fuel");
        }

        @Override
        public List<Pair<String, String>> getItemsByCategoryList(String category, boolean isMultiSelectionMode) {
            // Every category other than "Engine" gets the fuel items. Each pair is (title, value),
            // and a picked item's stored position is its index in this list.
            return category.equals("Engine")
                    ? List.of(Pair.create("Engine speed", "010C"), Pair.create("Engine load", "0104"))
                    : List.of(Pair.create("Fuel level", "012F"), Pair.create("Fuel rate", "015E"));
        }

        @Override
        public List<Integer> getSelectedItemsPositions(String category, boolean isMultiSelectionMode) {
            // computeIfAbsent stores the empty list it returns, so a category that is only read is
            // still present afterwards, with an empty list.
            return selected.computeIfAbsent(category, c -> new ArrayList<>());
        }

        @Override
        public void setSelectedItemsPositions(String category, List<Integer> positions, boolean isMultiSelection) {
            // A copy is stored, so later changes to the caller's list do not alter the recorded
            // selection.
            selected.put(category, new ArrayList<>(positions));
        }
    }

    /** A host whose categories are still loading until {@code loaded} is set. */
    public static class LoadingHostActivity extends HostActivity {
        boolean loaded;

        @Override
        public List<String> getCategoryList() {
            // null stands for categories that have not loaded yet.
            return loaded ? super.getCategoryList() : null;
        }
    }

    static RecyclerView.ViewHolder row(Fragment fragment, int position) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.rev_commands);
        // Rows are bound only after layout, so the condition that a holder exists at this position
        // goes to waitFor before the holder is fetched.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String title(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The titles of the rows that the list on top shows. */
    static List<String> titles(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rev_commands);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, in child order, so this is what is laid out on screen
        // rather than the adapter's whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(title(list.getChildViewHolder(list.getChildAt(i))));
        }
        return titles;
    }

    @Test
    public void picksAnItemFoundBySearchAndPushesItOnLeaving() throws Exception {
        // setup() takes the activity through create, start and resume.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CommandsParentFragment fragment = CommandsParentFragment.getInstance(false);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> titles(fragment).equals(List.of("Engine", "Fuel")));
        // Clicking the Engine row opens its items; idling the main looper runs the work that the
        // click posted.
        row(fragment, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Engine", ((TextView) fragment.getView().findViewById(R.id.tv_category_title)).getText().toString());
        waitFor(() -> titles(fragment).equals(List.of("Engine speed", "Engine load")));

        // the search runs over every category; only the matching item and its header are shown
        ((EditText) fragment.getView().findViewById(R.id.et_search)).setText("RATE");
        waitFor(() -> titles(fragment).equals(List.of("Fuel", "Fuel rate")));
        // Row 1 is "Fuel rate", which is index 1 in the fuel items; its text1 view is the part of
        // the row that takes the pick.
        row(fragment, 1).itemView.findViewById(android.R.id.text1).performClick();

        // Back returns false while there is still a level to go back to.
        assertFalse(fragment.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        // back from the filter straight to the categories
        waitFor(() -> titles(fragment).equals(List.of("Engine", "Fuel")));
        // At the top level, Back returns true, and by then the picks have been pushed to the host.
        assertTrue(fragment.onBackPressed());
        // "Fuel rate" is index 1 of the fuel items.
        assertEquals(List.of(1), activity.selected.get("Fuel"));
        // Engine was opened but nothing was picked in it, so it holds an empty list rather than
        // having no entry.
        assertEquals(List.of(), activity.selected.get("Engine"));
    }

    @Test
    public void profilePickerPushesTheChosenSubcategoryAndTitlesEachLevel() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // As the assertions below show, the first two arguments are the action bar titles of the
        // first and second levels.
        EnhanceProfilesParentFragment fragment = EnhanceProfilesParentFragment.getInstance("Brands", "Profiles", null, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> titles(fragment).equals(List.of("Engine", "Fuel")));
        assertEquals("Brands", activity.getSupportActionBar().getTitle());
        row(fragment, 0).itemView.performClick();
        waitFor(() -> titles(fragment).equals(List.of("Engine speed", "Engine load")));
        assertEquals("Profiles", activity.getSupportActionBar().getTitle());
        // Picks "Engine load", index 1 of the engine items.
        row(fragment, 1).itemView.findViewById(android.R.id.text1).performClick();

        // Going back a level restores the first title and keeps the pick.
        assertFalse(fragment.onBackPressed());
        waitFor(() -> titles(fragment).equals(List.of("Engine", "Fuel")));
        assertEquals("Brands", activity.getSupportActionBar().getTitle());
        // The chosen row's title is written into the fragment's arguments under EXTRA_SUBCATEGORY.
        assertEquals("Engine load", fragment.getArguments().getString("EXTRA_SUBCATEGORY"));
        assertTrue(fragment.onBackPressed());
        assertEquals(List.of(1), activity.selected.get("Engine"));
    }

    @Test
    public void searchTypedWhileTheBrandsLoadIsIgnored() throws Exception {
        // This host returns null categories until loaded is set.
        LoadingHostActivity activity = Robolectric.buildActivity(LoadingHostActivity.class).setup().get();
        EnhanceProfilesParentFragment fragment = EnhanceProfilesParentFragment.getInstance("Brands", "Profiles", null, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A standalone MenuBuilder lets the test call onCreateOptionsMenu itself and get the
        // fragment's SearchView to type into.
        MenuBuilder menu = new MenuBuilder(activity);
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        ((SearchView) menu.findItem(R.id.menu_item_search).getActionView()).setQuery("Eng", false);

        // The categories become available, and the fragment is told so through its load callback.
        activity.loaded = true;
        fragment.onCategoryLoadCallBackListener();
        shadowOf(Looper.getMainLooper()).idle();
        // "Fuel" does not match "Eng", so seeing both categories shows that the early query
        // filtered nothing.
        waitFor(() -> titles(fragment).equals(List.of("Engine", "Fuel")));
    }
}
