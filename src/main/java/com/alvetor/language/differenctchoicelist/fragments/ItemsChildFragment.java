/*
 * Shows a parent-supplied list builder's adapter in a vertical RecyclerView with dividers. In
 * onCreate it asks the parent fragment, if that parent implements OnListCreatorListener, for the
 * builder keyed by this fragment's tag. It then takes that builder's adapter and marks the
 * instance retained, so the builder and adapter outlive recreation. onCreateView binds that
 * adapter and the builder's choice type to the list. onUpdateItems re-reads the adapter after the
 * builder has replaced it.
 */
package com.alvetor.language.differenctchoicelist.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.BaseListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnUpdateItemsListener;

/**
 * Used by children fragments to creates list of items
 */
public class ItemsChildFragment extends Fragment implements OnUpdateItemsListener {

    public static final String TAG = "CommandsChildFragment_TAG";

    // keeps items
    private BaseListBuilder listBuilder;

    private RecyclerView rvItems;
    /**
     * Taken from listBuilder and stays null when onCreate found no OnListCreatorListener parent.
     */
    private ItemsRecyclerViewAdapter adapter;

    public static ItemsChildFragment getInstance() {
        return new ItemsChildFragment();
    }

    private void initView(View view) {
        rvItems = view.findViewById(R.id.rev_commands);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvItems.getContext(), layoutManager.getOrientation());
        rvItems.setLayoutManager(layoutManager);
        rvItems.addItemDecoration(dividerItemDecoration);

        // Without an adapter from the parent's builder the RecyclerView is left with no adapter
        // and shows nothing.
        if (adapter != null) {
            rvItems.setAdapter(adapter);
            adapter.setChooseType(listBuilder.getChoiceType());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getRetainInstance()) { // Last instance (in run-time) is empty so recreated it by list builder
            if (getParentFragment() instanceof OnListCreatorListener) {
                listBuilder = ((OnListCreatorListener) getParentFragment()).getListCreator(getTag());
                adapter = listBuilder.getAdapter();
                // Retention is set only after a builder was found, so a fragment without a
                // listener parent is looked up again on its next onCreate.
                setRetainInstance(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout_ attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_commands_child, null);
        initView(view);

        return view;
    }

    @Override
    public void onUpdateItems() {
        // Each BaseListBuilder.setItems call creates a new adapter, so the current one must be
        // fetched again instead of keeping the old reference.
        if (listBuilder != null) {
            adapter = listBuilder.getAdapter();
            rvItems.setAdapter(adapter);
            adapter.setChooseType(listBuilder.getChoiceType());
        }
    }

    /**
     * Implemented by the parent fragment; the argument is the child's own tag, letting the parent
     * return a separate builder for each child.
     */
    interface OnListCreatorListener {
        BaseListBuilder getListCreator(String TAG);
    }

}
