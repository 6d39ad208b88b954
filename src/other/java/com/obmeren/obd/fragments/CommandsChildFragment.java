/*
 * Shows one list screen inside a parent fragment as a RecyclerView with a vertical layout and
 * dividers. It does not build its items: in onCreate it asks the parent, through
 * OnListCreatorListener and its own fragment tag, for a BaseListCreator, then takes that creator's
 * adapter and choice type. When the parent calls onUpdateItems, it takes the creator's current
 * adapter again and binds it.
 */
package com.obmeren.obd.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.CommandsRecyclerViewAdapter;
import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.listcreator.OnUpdateItemsListener;

public class CommandsChildFragment extends Fragment implements OnUpdateItemsListener {

    public static final String TAG = "CommandsChildFragment_TAG";

    private CommandsRecyclerViewAdapter adapter;
    private BaseListCreator listCreator;

    private RecyclerView rvCommand;

    public static CommandsChildFragment getInstance() {
        CommandsChildFragment fragment = new CommandsChildFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance state doubles as a flag that the creator was already fetched, so the
        // lookup runs once per instance rather than again after a configuration change.
        if (!getRetainInstance()) {
            if (getParentFragment() instanceof OnListCreatorListener) {
                // The fragment tag set when the parent added this child selects the list, for
                // example "CommandsChildFragment_TAG_CHILD_COMMANDS" for the commands list. If the
                // parent does not implement the interface, the creator and adapter stay null and
                // the list shows nothing.
                listCreator = ((OnListCreatorListener) getParentFragment()).getListCreator(getTag());
                adapter = listCreator.getAdapter();
                setRetainInstance(true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commands_child, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onUpdateItems() {
        // The creator may hand out a new adapter after its items change, so the adapter is fetched
        // and bound again rather than only notified.
        if (listCreator != null) {
            adapter = listCreator.getAdapter();
            rvCommand.setAdapter(adapter);
            adapter.setChooseType(listCreator.getChoiceType());
        }
    }

    @SuppressLint("ResourceType")
    private void initView(View view) {
        rvCommand = view.findViewById(R.id.rev_commands);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvCommand.getContext(), layoutManager.getOrientation());
        rvCommand.setLayoutManager(layoutManager);
        rvCommand.addItemDecoration(dividerItemDecoration);

        // The adapter is null when no creator was found in onCreate, and then the list is left
        // without an adapter.
        if (adapter != null) {
            rvCommand.setAdapter(adapter);
            adapter.setChooseType(listCreator.getChoiceType());
        }
    }

    interface OnListCreatorListener {
        BaseListCreator getListCreator(String tag);
    }
}
