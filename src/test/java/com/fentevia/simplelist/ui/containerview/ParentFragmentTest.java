/*
 * Hosts a ParentFragment in HostActivity, which implements OnRootDataListener and supplies the
 * items, an empty renderer map, the completion callback and the click handler. The test first
 * waits for both rows and the callback's list, then checks the title passed in the fragment
 * arguments. Next it pushes new values from a worker thread through the listener captured in
 * getList and waits for the rows to change. Finally it checks that a click reaches the activity.
 * Item and waitFor are shared with the other list tests.
 */
package com.fentevia.simplelist.ui.containerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.C;
import com.fentevia.simplelist.builder.OnRootDataListener;
import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.scrolltracking.model.TrackingItems;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ParentFragmentTest {

    /** A list item as the app's command models are: an id and a text that changes. */
    public static class Item implements BaseIM {
        final String id;
        final String text;

        public Item(String id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String getId() {
            return id;
        }

        /**
         * The rows show this text, and the assertions in these tests compare against it.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    public static class HostActivity extends AppCompatActivity implements OnRootDataListener {
        /**
         * Volatile because the worker thread reads the listener that getList stored on the main
         * thread.
         */
        volatile OnUpdateItemsListener updateListener;
        /**
         * The completion callback replaces this list rather than adding to it; the test waits
         * until it holds both items.
         */
        List<BaseIM> visible = new ArrayList<>();
        /**
         * Stays -1 until itemClickListener runs, so a click at position 0 can still be told apart
         * from no click.
         */
        int clicked = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompatActivity needs an AppCompat
            // theme, and the test later reads the support action bar's title.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public TrackingItems.OnCompleteListCallBack getOnCompleteListCallBack() {
            return modelList -> visible = modelList;
        }

        @Override
        public LinkedHashMap<String, ViewRenderer> getViewRendererMap() {
            return new LinkedHashMap<>();
        }

        @Override
        public List<BaseIM> getList(OnUpdateItemsListener onUpdateItemsListener) {
            // Keeps the listener so the test can later push updated items through it from another
            // thread.
            updateListener = onUpdateItemsListener;
            return List.of(new Item("010C", "RPM 800"), new Item("010D", "Speed 0"));
        }

        @Override
        public void itemClickListener(int currentPosition) {
            clicked = currentPosition;
        }
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and running pending main-looper work each round, for
     * about 2 seconds in all. The final assert fails the test if the condition never held.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Needs the row's holder to exist already, so it is only called after waiting for that row.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void loadsItemsRendersThemAndShowsUpdates() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ParentFragment fragment = new ParentFragment();
        Bundle args = new Bundle();
        args.putString(C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(activity), "Live data");
        fragment.setArguments(args);
        // commitNow attaches the fragment immediately, so its view can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) fragment.getView();

        // Waits for both the second row's holder and the completion callback, since the two can
        // arrive at different times.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && activity.visible.size() == 2);
        assertEquals("RPM 800", rowText(list, 0));
        assertEquals("Speed 0", rowText(list, 1));
        assertEquals("Live data", activity.getSupportActionBar().getTitle().toString());

        // the data source pushes new values from a worker thread
        Thread worker = new Thread(() -> activity.updateListener.updateItems(
                List.of(new Item("010C", "RPM 2100"), new Item("010D", "Speed 42"))));
        worker.start();
        worker.join();
        // The worker has finished, but the rows only change once main-looper work runs, which
        // waitFor drives.
        waitFor(() -> "Speed 42".equals(rowText(list, 1)));
        assertEquals("RPM 2100", rowText(list, 0));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.clicked);
    }
}
