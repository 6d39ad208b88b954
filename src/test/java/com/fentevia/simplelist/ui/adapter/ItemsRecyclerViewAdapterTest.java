/*
 * Exercises ItemsRecyclerViewAdapter with a DynamicViewComponent built from a renderer map keyed
 * by name. The tests cover which renderer and view type each model gets, what a model with no
 * matching renderer shows, and which position a click reports after an update. Rows are either
 * created and bound by hand through render, or laid out in a real RecyclerView sized by layout, so
 * the adapter runs as RecyclerView would drive it.
 */
package com.fentevia.simplelist.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.R;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.adapter.render.DynamicViewComponent;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;
import com.fentevia.simplelist.ui.containerview.ParentFragmentTest.Item;
import com.fentevia.simplelist.ui.items.defaultitems.DefaultViewRender;
import com.fentevia.simplelist.ui.items.defaultitems.holder.DefaultModelVewHolder;
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsRecyclerViewAdapterTest {

    /**
     * Header's class name has no renderer entry of its own. In the first test it falls back to the
     * "BaseIM" renderer, which shows its toString text.
     */
    static class Header implements BaseIM {
        @Override
        public String getId() {
            return "header";
        }

        @Override
        public String toString() {
            return "Engine";
        }
    }

    /**
     * Renderer for Item rows. It inflates the platform's one-line list layout, whose root is a
     * TextView, and binds "item " plus the model's toString. The tests expect its layout id to
     * come back as the view type of those rows.
     */
    private final ViewRenderer itemRenderer = new ViewRenderer() {
        @Override
        public BaseDetailsViewHolder getModelViewHolder(Context context, View view) {
            return new BaseDetailsViewHolder(context, view) {
                @Override
                public void bind(Object model) {
                    ((TextView) itemView).setText("item " + model);
                }
            };
        }

        @Override
        public int getLayout() {
            return android.R.layout.simple_list_item_1;
        }
    };

    /**
     * Creates and binds a holder for one position without any RecyclerView, using a bare
     * FrameLayout as parent, and returns its root's text. The row's root view must be a TextView,
     * or the cast fails.
     */
    private static String render(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void rendererIsChosenByClassNameWithBaseImAsFallback() {
        // Keys are simple class names. The "BaseIM" entry is used when a model's own class name
        // has no entry, as with Header here.
        LinkedHashMap<String, ViewRenderer> renderers = new LinkedHashMap<>();
        renderers.put("BaseIM", new DefaultViewRender());
        renderers.put("Item", itemRenderer);
        DynamicViewComponent component = new DynamicViewComponent(renderers);
        ItemsRecyclerViewAdapter adapter = new ItemsRecyclerViewAdapter(
                List.of(new Item("1", "RPM"), new Header()), null, component);

        // View types are the renderers' layout ids. The Item row gets the list layout, and the
        // Header falls back to the default card layout.
        assertEquals(android.R.layout.simple_list_item_1, adapter.getItemViewType(0));
        assertEquals(R.layout.item_base_card, adapter.getItemViewType(1));
        assertEquals("item RPM", render(adapter, 0));
        assertEquals("Engine", render(adapter, 1));
    }

    @Test
    public void unregisteredItemGetsAnUnboundDefaultCard() {
        LinkedHashMap<String, ViewRenderer> renderers = new LinkedHashMap<>();
        renderers.put("Item", itemRenderer);
        ItemsRecyclerViewAdapter adapter = new ItemsRecyclerViewAdapter(
                List.of(new Header()), null, new DynamicViewComponent(renderers));

        // With neither a class-name entry nor a BaseIM fallback, the view type is -1. The adapter
        // answers -1 with a DefaultModelVewHolder, which leaves the text empty.
        assertEquals(-1, adapter.getItemViewType(0));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(adapter.createViewHolder(parent, -1) instanceof DefaultModelVewHolder);
        assertEquals("", render(adapter, 0));
    }

    @Test
    public void aRowMovedByAnUpdateReportsItsNewPositionOnClick() {
        LinkedHashMap<String, ViewRenderer> renderers = new LinkedHashMap<>();
        renderers.put("Item", itemRenderer);
        List<Integer> clicks = new ArrayList<>();
        ItemsRecyclerViewAdapter adapter = new ItemsRecyclerViewAdapter(
                List.of(new Item("1", "RPM")), clicks::add, new DynamicViewComponent(renderers));
        // A real RecyclerView with a layout manager is used here because the test expects the
        // click position to follow the row's current adapter position, not a value fixed when it
        // was bound.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        layout(list);

        // the RPM row moves down unchanged, so it is not bound again
        adapter.updateItems(List.of(new Item("0", "Speed"), new Item("1", "RPM")));
        layout(list);
        // Position 1 is the RPM row, shifted down by the inserted Speed item. The listener must
        // receive 1, not the 0 the row had when it was bound.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(1), clicks);
    }

    /**
     * Measures and lays out the list at exactly 200 by 400 pixels so that rows are created and
     * bound. Without this, findViewHolderForAdapterPosition finds no holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
    }
}
