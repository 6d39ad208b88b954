/*
 * Builds a RecyclerView in code and hands it to the host as the whole fragment view. onCreateView
 * casts the host activity to OnRootDataListener and uses it for the data, the clicks and the
 * renderer map. onViewCreated sets the action bar title and starts an asynchronous load. The
 * loaded items go to the adapter, and the visible rows are reported once layout has run. Later
 * pushes through updateItems move to the main thread. onDestroyView disposes the load and clears
 * rvItems, and every main-thread callback checks rvItems before it does any work.
 */
package com.fentevia.simplelist.ui.containerview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.C;
import com.fentevia.simplelist.builder.Configuration;
import com.fentevia.simplelist.builder.ConfigurationBuilder;
import com.fentevia.simplelist.builder.OnRootDataListener;
import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.loader.DataLoader;
import com.fentevia.simplelist.scrolltracking.model.TrackingItems;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Shows the list of the host activity, which must implement OnRootDataListener: it supplies the
 * renderers and the items, takes the clicks, and is told which items are completely visible after
 * loading and after each scroll. The action bar title comes from the argument
 * EXTRA_CHILD_ACTION_BAR_TITLE.
 */
public class ParentFragment extends Fragment implements OnUpdateItemsListener {

    private Configuration configuration;
    private RecyclerView rvItems;
    private Disposable loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException when the host activity does not implement
        // OnRootDataListener. The same object is then passed as data listener, click listener and
        // renderer map source.
        OnRootDataListener rootDataListener = (OnRootDataListener) requireActivity();
        // Without arguments, or without this key, the title is null and onViewCreated leaves the
        // action bar alone.
        String title = getArguments() == null ? null
                : getArguments().getString(C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(requireContext()));
        configuration = new ConfigurationBuilder()
                .actionBarTitle(title)
                .onRootDataListener(rootDataListener)
                .onItemClickCallBackListener(rootDataListener)
                .dynamicComponent(rootDataListener.getViewRendererMap())
                .build();

        // The list is created in code, so no layout file is inflated and rvItems is the view that
        // onViewCreated receives.
        rvItems = new RecyclerView(requireContext());
        rvItems.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvItems.setAdapter(configuration.getAdapter());
        rvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Tracking runs only once scrolling stops, not on every scroll step, so the
                // callback sees the final set of completely visible rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems();
                }
            }
        });
        return rvItems;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = configuration.getActionBarTitle();
        // An empty title counts as missing. A host that is not an AppCompatActivity, or that has
        // no support action bar, keeps its own title.
        if (title != null && !title.isEmpty() && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
        // The Disposable is kept so onDestroyView can stop the load. This fragment is also passed
        // to DataLoader as its OnUpdateItemsListener.
        loading = new DataLoader(configuration.getOnRootDataListener(), this).asyncLoadData(items -> {
            configuration.getAdapter().updateItems(items);
            // Posting defers tracking until after the pending layout pass, so the completely
            // visible positions describe the new rows and not the old ones.
            rvItems.post(this::trackVisibleItems);
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the load callback from reaching the view. Clearing rvItems makes any
        // already scheduled updateItems or trackVisibleItems run return without work.
        loading.dispose();
        rvItems = null;
        super.onDestroyView();
    }

    /**
     * The data source may push new items from any thread; they are shown on the main thread.
     */
    @Override
    public void updateItems(List<BaseIM> items) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // The view may be gone by the time this runs on the main thread, so a null rvItems
            // drops the update.
            if (rvItems != null) {
                configuration.getAdapter().updateItems(items);
            }
        });
    }

    private void trackVisibleItems() {
        // Scroll and posted callbacks can arrive after the view was destroyed, so a cleared
        // rvItems ends the run here.
        if (rvItems == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvItems.getLayoutManager();
        // The tracker gets its own copy of the list, so adapter updates that arrive later do not
        // change what it filters.
        TrackingItems trackingItems = new TrackingItems(new ArrayList<>(configuration.getAdapter().getItems()));
        // LinearLayoutManager returns -1 (RecyclerView.NO_POSITION) for both ends when no row is
        // completely visible, as on an empty list. The values are passed on unchanged.
        trackingItems.setPosition(layoutManager.findFirstCompletelyVisibleItemPosition(),
                layoutManager.findLastCompletelyVisibleItemPosition());
        // The host's callback is fetched on every run instead of being stored, so each report uses
        // whatever the host returns at that moment.
        trackingItems.operatorFilter(configuration.getOnRootDataListener().getOnCompleteListCallBack());
    }
}
