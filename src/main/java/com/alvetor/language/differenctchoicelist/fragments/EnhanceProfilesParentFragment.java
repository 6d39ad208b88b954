/*
 * Runs a three-level picker inside one fragment: a category list, a subcategory list and a search
 * filter list, each shown as an ItemsChildFragment in a child back stack. All list data and
 * selection state lives in the ShareCommandsBuilder. Child fragments fetch their list builder
 * through getListCreator by their tag, and a back stack entry's name is always the same tag, which
 * is how the code reads which screen is on top. A category click pushes the subcategory list, and
 * typing in the action bar SearchView pushes a filter list built from whichever list is being
 * searched. Back navigation and the Ok item pop these levels and write the chosen category and
 * subcategory back into the fragment arguments.
 */
package com.alvetor.language.differenctchoicelist.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.ShareCommandsBuilder;
import com.alvetor.language.differenctchoicelist.activitylistener.OnClickBackListener;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeListener;
import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.asyncviewmodel.OnLoadDataCallBackListener;
import com.alvetor.language.differenctchoicelist.listbuilder.BaseListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.FilterCommandListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnUpdateItemsListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class EnhanceProfilesParentFragment extends Fragment implements OnClickBackListener, OnUpdateItemsListener, OnItemCallBackListener, ItemsChildFragment.OnListCreatorListener, OnLoadDataCallBackListener {
    public static final String TAG = "ProfilesParentFragment";

    private String parentTitle;
    private String currentTitle;

    private MenuItem menuItemSearch;
    private MenuItem menuItemOk;
    @NonNull
    private SearchQuery searchQueryListener;
    /**
     * Static, so every instance shares it; onCreate and onBackPressed reset it, and a filtered
     * category click sets it to true. onCreateOptionsMenu reads it to decide whether Ok is shown.
     */
    public static boolean filterMode = false;
    private OnListModeListener listModeListener;
    /**
     * Records whether the last return from a subcategory came through a filter selection, so the
     * final back press pushes filter selections rather than subcategory selections.
     */
    private boolean pushFromFilter = false;

    /**
     * Last non-empty query, restored into the SearchView by onPrepareOptionsMenu while the filter
     * list is on top; cleared on back and by the close button.
     */
    private String searchText = "";
    @NonNull
    private final ShareCommandsBuilder shareManager = new ShareCommandsBuilder(R.layout.item_category, R.layout.item_category, R.layout.item_category);

    @Override
    public boolean changeRulSelectionItem(boolean isPositionRestricted, int position) {
        return false;
    }

    @Override
    public void itemClickListener(int position) {
        // Category clicks arrive here because initCategoriesData registers this fragment as the
        // category list's item callback; the selected category must be stored before
        // addSubcategoryFragment reads it.
        shareManager.setSelectedCategory(position);
        addSubcategoryFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Collapsing the search view when any non-filter child attaches also fires the collapse
        // listener, which clears the stored query, so a newly shown list starts unfiltered.
        getChildFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (fragment.getTag() != null && !fragment.getTag().equals(getFilterChildFragmentTag())) {
                if (menuItemSearch != null)
                    menuItemSearch.collapseActionView();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        searchText = "";
        filterMode = false;
        if (getActivity() != null && isAdded()) {
            // Example: with a stack of category then subcategory, the size is 2, so back_position
            // is 0 and the title becomes the category title before the subcategory is popped.
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                int back_stack_size = getChildFragmentManager().getBackStackEntryCount();
                String fragmentTag = getChildFragmentManager().getBackStackEntryAt(back_stack_size - 1).getName();

                int back_position = back_stack_size - 2;
                if (fragmentTag.equals(getSubCategoryChildFragmentTag())) {
                    updateActionBarTitle(getChildFragmentManager().getBackStackEntryAt(back_position).getName());
                    changeSubcategory(shareManager.getSubcategoryCreator());
                    pushFromFilter = false;
                    getChildFragmentManager().popBackStack();
                }
                // The popBackStack calls here are queued, not immediate, so the entries read
                // afterwards by index still reflect the stack as it was before the pop.
                if (fragmentTag.equals(getFilterChildFragmentTag())) {
                    if (shareManager.isFilterHasSelectedItem()) {
                        fragmentTag = getChildFragmentManager().getBackStackEntryAt(back_position).getName();
                        // With a stack of category, subcategory and filter, back_position is 1,
                        // which names the subcategory. Popping the subcategory inclusive also
                        // removes the filter above it, and back_position - 1, which is 0, gives
                        // the category title.
                        if (fragmentTag != null && fragmentTag.equals(getSubCategoryChildFragmentTag())) {
                            shareManager.setDescription(shareManager.getFilterCreator());
                            pushFromFilter = true;
                            getChildFragmentManager().popBackStack(getSubCategoryChildFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            changeSubcategory(shareManager.getFilterCreator());
                            shareManager.pushFromFilterSelectedItems(false);
                            updateActionBarTitle(getChildFragmentManager().getBackStackEntryAt(back_position - 1).getName());
                        }
                    } else {
                        // Without a filter selection, the subcategory's own choice is kept and the
                        // search level is unwound together with the subcategory.
                        getChildFragmentManager().popBackStack(getSubCategoryChildFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        changeSubcategory(shareManager.getSubcategoryCreator());
                        pushFromFilter = false;
                    }
                }
                return false;
            } else {
                if (pushFromFilter) {
                    shareManager.pushFromFilterSelectedItems(false);
                    updateActionBarTitle(null);
                } else {
                    shareManager.pushFromSubcategorySelectedItems(false);
                    updateActionBarTitle(null);
                }
            }
        }
        return true;
    }

    @Override
    public void onCategoryLoadCallBackListener() {
        addCategoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filterMode is static, so it is reset here; otherwise a value left over from an earlier
        // instance would show Ok on a fresh screen.
        filterMode = false;
        setHasOptionsMenu(true);
        searchQueryListener = new SearchQuery(searchText);
        // As a lifecycle observer, the query listener ignores text changes between ON_STOP and
        // ON_START.
        getLifecycle().addObserver(searchQueryListener);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared first so that inflating again on each invalidation does not
        // duplicate the search and Ok items.
        menu.clear();
        inflater.inflate(R.menu.menu_action_bar_search, menu);

        menuItemSearch = menu.findItem(R.id.menu_item_search);
        menuItemOk = menu.findItem(R.id.menu_item_ok);
        menuItemOk.setVisible(filterMode);
        if (menuItemSearch.getItemId() == R.id.menu_item_search) {
            SearchView searchView = (SearchView) menuItemSearch.getActionView();
            searchView.setOnQueryTextListener(searchQueryListener);
            ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            // The close button both clears the listener's stored query and collapses the view, so
            // a later empty-text event is not mistaken for a restore.
            closeButton.setOnClickListener(view -> {
                if (searchQueryListener != null)
                    searchQueryListener.restQuery();
                menuItemSearch.collapseActionView();
                searchText = "";
            });

            menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (searchQueryListener != null)
                        searchQueryListener.restQuery();
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enhance_profiles_parent, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // onBackPressed first settles the top child. The entry at index 0 is then popped inclusive
        // and immediately, which empties the whole child stack before the activity's back handling
        // runs. This requires at least one entry on the child stack.
        if (item.getItemId() == R.id.menu_item_ok) {
            onBackPressed();
            var fragment = getChildFragmentManager().getBackStackEntryAt(0).getName();
            getChildFragmentManager().popBackStackImmediate(fragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        // Не забываем вызвать метод суперкласса
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        String lastFragmentTag = getLastFragmentTagChildStack();
        // The Ok visibility is left alone while the category list is on top. A null tag, meaning
        // an empty stack, still goes through updateActionBarItems, which returns early.
        if (lastFragmentTag == null || !lastFragmentTag.equals(getCategoryChildFragmentTag()))
            updateActionBarItems(lastFragmentTag);

        if (lastFragmentTag != null && lastFragmentTag.equals(getFilterChildFragmentTag())) {
            // The listener's stored text is set before the view is expanded and refilled, so the
            // text change fired by setQuery matches the stored query and the filter is kept.
            if (searchQueryListener != null)
                searchQueryListener.setQueryText(searchText);
            menuItemSearch.expandActionView();
            ((SearchView) menuItemSearch.getActionView()).setQuery(searchText, false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSubcategoryLoadCallBackListener() {
        // Called when subcategory data finishes loading. The data is rebuilt only if the list has
        // no selected item, so a user's choice is not overwritten, and the visible fragment is
        // then told to refresh.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(getSubCategoryChildFragmentTag());
        if (fragment != null) {
            String fragmentTag = fragment.getTag();
            if (fragmentTag != null && !getListCreator(fragmentTag).isHasSelectedItem())
                initSubcategoriesData();
            if (fragment instanceof OnUpdateItemsListener)
                ((OnUpdateItemsListener) fragment).onUpdateItems();
        }
    }

    @Override
    public void onUpdateItems() {
        // Unlike the load callback, this rebuilds the subcategory data even when an item is
        // already selected.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(getSubCategoryChildFragmentTag());
        if (fragment != null) {
            initSubcategoriesData();
            if (fragment instanceof OnUpdateItemsListener)
                ((OnUpdateItemsListener) fragment).onUpdateItems();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                // The activity's title at this point becomes parentTitle, the fallback for every
                // screen title. currentTitle is null on the very first view, and then is set to
                // parentTitle below.
                if (activity.getSupportActionBar().getTitle() != null)
                    parentTitle = activity.getSupportActionBar().getTitle().toString();
                activity.getSupportActionBar().setTitle(currentTitle);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            if (getActivity() instanceof OnListBuilderListener)
                shareManager.setOnCommandCallBackListener((OnListBuilderListener) activity);

            if (activity instanceof OnListModeListener) {
//                Activity  implements OnListModeListener
                listModeListener = (OnListModeListener) activity;
                listModeListener.initParentFragmentView(view);
            }
        }

        // Once the instance is retained, a recreated view only re-reads the action bar and
        // listeners; the child stack and data set up below are not rebuilt.
        if (getRetainInstance())
            return;
        setRetainInstance(true);
        currentTitle = parentTitle;

        // When the category list is not available yet, onCategoryLoadCallBackListener adds the
        // fragment after loading finishes.
        if (shareManager.pullCategoryList() != null)
            addCategoryFragment();
    }

    private void addCategoryFragment() {
        // Guard against pushing a second category list when both the view setup and the load
        // callback reach this point.
        if (getChildFragmentManager().findFragmentByTag(getCategoryChildFragmentTag()) != null)
            return;
        initCategoriesData();
        // Applies the category and subcategory passed in the arguments, so the preselected choice
        // is in place before the list is shown.
        initCurrentSubcategoryFromArgs();

        addChildFragment(getCategoryChildFragmentTag(), ItemsRecyclerViewAdapter.ChoiceType.DEFAULT, shareManager.getCategoryCreator());
    }

    private void addSubcategoryFragment() {
        initSubcategoriesData();

        addChildFragment(getSubCategoryChildFragmentTag(), ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE, shareManager.getSubcategoryCreator());
    }

    private void addFilterFragment(@NonNull ItemsRecyclerViewAdapter.ChoiceType choiceType) {
        updateActionBarItems(getFilterChildFragmentTag());

        addChildFragment(getFilterChildFragmentTag(), choiceType, shareManager.getFilterCreator());
    }

    private void addChildFragment(@NonNull String fragmentChildTag, ItemsRecyclerViewAdapter.ChoiceType choiceType, @NonNull BaseListBuilder listCreator) {
        updateActionBarTitle(fragmentChildTag);
        listCreator.setChoiceType(choiceType);

        ItemsChildFragment childFragment = ItemsChildFragment.getInstance();

        // The same tag is used as the back stack entry name, and the rest of the class depends on
        // this to map entry names to lists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, childFragment, fragmentChildTag)
                .addToBackStack(fragmentChildTag)
                .commit();
    }

    private void initCategoriesData() {
        List<String> nameList = shareManager.pullCategoryList();
        List<ItemModel> modelList = shareManager.initCategoryItemModelList(nameList);
        // The positions returned here are not used for the category list, which is set without a
        // selection.
        shareManager.pullSelectedItemsPositions(null, false);

        // Passing this fragment as the callback routes category clicks to itemClickListener.
        shareManager.setCategoryItems(modelList, null, this);
    }

    private void initSubcategoriesData() {
        String selectedCategory = shareManager.getSelectedCategory();
        // The mode counts as true only when the activity provides a mode listener and it reports
        // true; with no listener the value is false.
        boolean isListModeDefault = listModeListener != null && listModeListener.getMode();
        List<Pair<String, String>> parentTitleList = shareManager.pullSubcategoryList(selectedCategory, isListModeDefault);
        List<ItemModel> modelList = shareManager.initSubcategoryItemModelList(parentTitleList, parentTitleList, isListModeDefault);

        List<Integer> selectedValues = shareManager.pullSelectedItemsPositions(null, false);
        shareManager.setSubcategoryItems(null, modelList, selectedValues);
    }

    private String getCategoryChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat("_CHILD_CATEGORY");
    }

    private String getSubCategoryChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat("_CHILD_SUBCATEGORY");
    }

    private String getFilterChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat("_CHILD_FILTER");
    }

    private String getLastFragmentTagChildStack() {
        int back_stack_size = getChildFragmentManager().getBackStackEntryCount();
        int index_last = back_stack_size - 1;
        // Returns null for an empty child stack instead of letting the index lookup fail.
        return index_last < 0 ? null : getChildFragmentManager().getBackStackEntryAt(index_last).getName();
    }

    private void updateActionBarItems(String lastFragmentTag) {
        int back_stack_size = getChildFragmentManager().getBackStackEntryCount();
        int index_last = back_stack_size - 1;
        if (index_last < 0) {
            return;
        }

        // A null tag means the top entry. A filter tag is replaced by the entry beneath it when
        // the filter fragment exists, because Ok depends on the list being filtered.
        if (lastFragmentTag == null)
            lastFragmentTag = getChildFragmentManager().getBackStackEntryAt(index_last).getName();
        if (lastFragmentTag != null && lastFragmentTag.equals(getFilterChildFragmentTag())) {
            if (getChildFragmentManager().findFragmentByTag(getFilterChildFragmentTag()) != null)
                index_last = back_stack_size - 2;
            if (index_last < 0)
                return;
            lastFragmentTag = getChildFragmentManager().getBackStackEntryAt(index_last).getName();
        }
        if (menuItemOk != null && lastFragmentTag != null) {
            boolean visible = !lastFragmentTag.equals(getCategoryChildFragmentTag());
            // Skips setVisible when the state is already right, so no menu change is made.
            if (menuItemOk.isVisible() == visible)
                return;
            menuItemOk.setVisible(visible);
        }
    }

    private void updateActionBarTitle(String lastFragmentTag) {
        String category = "";
        String catalog = "";
        // Without arguments both titles stay empty strings; with arguments, a missing key falls
        // back to parentTitle.
        if (getArguments() != null) {
            category = getArguments().getString("EXTRA_CATEGORY_ACTION_BAR_TITLE", parentTitle);
            catalog = getArguments().getString("EXTRA_SUBCATEGORY_ACTION_BAR_TITLE", parentTitle);
        }
        String titleOfScreen = parentTitle;
        if (lastFragmentTag != null && !lastFragmentTag.isEmpty()) {
            if (lastFragmentTag.equals(getCategoryChildFragmentTag()))
                titleOfScreen = category;
            if (lastFragmentTag.equals(getSubCategoryChildFragmentTag()))
                titleOfScreen = catalog;
            // The filter screen keeps whatever title the list under it showed, and any other or
            // missing tag falls back to parentTitle.
            if (lastFragmentTag.equals(getFilterChildFragmentTag()))
                titleOfScreen = currentTitle;
        }

//        todo info: Если фрагмент еще не был присоединен к активности, метод getActivity() вернет null. Рекомендуется всегда проверять значение, возвращаемое методом getActivity(), чтобы избежать ошибок, связанных с использованием null-ссылок.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(titleOfScreen);
        }

        // Stored so that a later filter screen and a recreated view can show this same title
        // again.
        currentTitle = titleOfScreen;
        updateActionBarItems(lastFragmentTag);
    }

    private void initCurrentSubcategoryFromArgs() {
        if (this.getArguments() != null) {
            String category = this.getArguments().getString("EXTRA_CATEGORY");
            String subcategory = this.getArguments().getString("EXTRA_SUBCATEGORY");

            if (category != null && !category.isEmpty() && subcategory != null && !subcategory.isEmpty()) {
                // Any exception from applying the stored selection is printed and ignored, so the
                // screen still opens without a preselected subcategory.
                try {
                    shareManager.updateSelectedSubCategory(category, subcategory, false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    private void changeSubcategory(@NonNull BaseListBuilder listBuilder) {
        String result = listBuilder.getCommandTitle();
        // A selection counts when the builder has a non-null title that is non-empty or has a
        // selected item. Its category and subcategory are then written into the arguments, so
        // initCurrentSubcategoryFromArgs applies them again later; otherwise the stored arguments
        // are applied again.
        if (result != null && (!result.isEmpty() || listBuilder.isHasSelectedItem())) {
            shareManager.setDescription(listBuilder);
            if (getArguments() != null) {
                getArguments().putString("EXTRA_CATEGORY", shareManager.getSelectedCategory());
                getArguments().putString("EXTRA_SUBCATEGORY", result);
            }
        } else
            initCurrentSubcategoryFromArgs();
    }

    public static EnhanceProfilesParentFragment getInstance(String categoryActionBarTitle, String subcategoryActionBarTitle, String category, String subcategory) {
        EnhanceProfilesParentFragment profilesParentFragment = new EnhanceProfilesParentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CATEGORY_ACTION_BAR_TITLE", categoryActionBarTitle);
        bundle.putString("EXTRA_SUBCATEGORY_ACTION_BAR_TITLE", subcategoryActionBarTitle);
        bundle.putString("EXTRA_CATEGORY", category);
        bundle.putString("EXTRA_SUBCATEGORY", subcategory);
        profilesParentFragment.setArguments(bundle);
        return profilesParentFragment;
    }

    //    Implement ItemsChildFragment.OnListCreatorListener
    @Override
    public BaseListBuilder getListCreator(@NonNull String tag) {
        // Returns null for a tag that matches none of the three child tags.
        BaseListBuilder listCreator = null;
        if (tag.equals(getCategoryChildFragmentTag()))
            listCreator = shareManager.getCategoryCreator();
        if (tag.equals(getSubCategoryChildFragmentTag()))
            listCreator = shareManager.getSubcategoryCreator();
        if (tag.equals(getFilterChildFragmentTag()))
            listCreator = shareManager.getFilterCreator();
        return listCreator;
    }

    /**
     * Turns SearchView text changes into a filter list built from the list beneath it. Its fields
     * hold the last query and the tag of the list being searched across calls.
     */
    private class SearchQuery implements SearchView.OnQueryTextListener, LifecycleObserver {
        public String queryText;
        private String fragmentTag = null;
        /**
         * Created once for a category search and reused; cleared when the source is not the
         * category list.
         */
        private OnItemCallBackListener onItemClickListenerWrapper = null;
        private boolean isActive = true;
        boolean isFiltered = false;

        public SearchQuery(String query) {
            this.queryText = query;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void startListener() {
            isActive = true;
            // The filter state is taken from the child stack on every start, since the stack can
            // change while the listener is stopped.
            isFiltered = (getChildFragmentManager().findFragmentByTag(getFilterChildFragmentTag()) != null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void stopListener() {
            isActive = false;
        }

        void restQuery() {
            queryText = "";
        }

        public void setQueryText(String queryText) {
            this.queryText = queryText;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String text) {
            if (!isActive) {
                return true;
            }

            // An empty text that differs from the stored query while nothing is filtered, or any
            // empty text while a filter item is selected, is treated as a restore and the stored
            // query is kept. Example: stored "ab" and filtered with no selection gives an empty
            // text, which clears the filter.
            if (text.isEmpty() && !text.equals(queryText) && !isFiltered) {
                text = queryText;
            } else if (text.isEmpty() && shareManager.isFilterHasSelectedItem()) {
                text = queryText;
            } else {
                queryText = text;
            }
//            if text is empty, hideFilter
            if (text.isEmpty()) {
                // A filter item that is already chosen is first settled by onBackPressed before
                // the filter screen is removed.
                if (isFiltered && shareManager.isFilterHasSelectedItem())
                    onBackPressed();
                hideFilter();
                return true;
            }

            queryText = text;
            // The returned flag is true only when the searched list is itself on top, meaning this
            // is the first query from that list.
            boolean isSourceListOnTop = initChildFragment();
            if (fragmentTag == null)
                return true;
            List<ItemModel> listSearch = getListForSearch(fragmentTag);

            if (onItemClickListenerWrapper == null && fragmentTag.equals(getCategoryChildFragmentTag()))
                onItemClickListenerWrapper = getItemClickListenerWrapper(shareManager.getFilterCreator());
            else if (!fragmentTag.equals(getCategoryChildFragmentTag())) {
                onItemClickListenerWrapper = null;
            }
            BaseListBuilder listCreator = shareManager.getFilterCreator();

            // The filter items are copied in again only on a first query or when the filter
            // builder has no adapter yet; for a changed query on an existing filter, only its old
            // selection is cleared.
            if (listCreator.getAdapter() == null || isSourceListOnTop) {
                shareManager.setFilterItems(listSearch, null, onItemClickListenerWrapper);
            } else if (!searchText.equals(queryText)) {
                ((FilterCommandListBuilder) listCreator).clearFilterSelectedItemsPositions();
            }
            shareManager.search(queryText);
            if (!queryText.isEmpty())
                setSearchText(queryText);

            Fragment filterFragment = getChildFragmentManager().findFragmentByTag(getFilterChildFragmentTag());

            if (filterFragment == null) {
                isFiltered = true;
                // A category source is filtered without a choice mode, while a subcategory source
                // gets single choice, matching the list it came from.
                ItemsRecyclerViewAdapter.ChoiceType choiceType = ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE;
                if (fragmentTag != null && fragmentTag.equals(getCategoryChildFragmentTag())) {
                    choiceType = ItemsRecyclerViewAdapter.ChoiceType.DEFAULT;
                }
                addFilterFragment(choiceType);
            } else if (filterFragment instanceof OnUpdateItemsListener) {
                ((OnUpdateItemsListener) filterFragment).onUpdateItems();
            }
            return true;
        }

        @NonNull
        private List<ItemModel> getListForSearch(String fragmentTag) {
            BaseListBuilder listCreator = getListCreator(fragmentTag);
            // Requires the source builder to already have an adapter; its items are copied so
            // filtering does not change the source list.
            ItemsRecyclerViewAdapter listSearch = listCreator.getAdapter();

            List<ItemModel> listSearchNewTest = new ArrayList<>(1);
            listSearchNewTest.addAll(listSearch.getItemCommandModelList());
            return listSearchNewTest;
        }

        private void hideFilter() {
            Fragment filterFragment = getChildFragmentManager().findFragmentByTag(getFilterChildFragmentTag());
            if (filterFragment != null) {
                isFiltered = false;
                // The pop is immediate so the stack is already updated when the click wrapper and
                // back handling run next; collapsing also clears the stored query.
                getChildFragmentManager().popBackStackImmediate(filterFragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                menuItemSearch.collapseActionView();
            }
        }

        // Stores the tag of the list being searched; returns true only when that list is on top of the stack.
        private boolean initChildFragment() {
            int back_stack_size = getChildFragmentManager().getBackStackEntryCount();
            int index_last = back_stack_size - 1;
            // A child stack that was never used throws no index error, so it is checked first.
            if (index_last < 0)
                return false;

            try {
                String childFragmentTag = getChildFragmentManager().getBackStackEntryAt(index_last).getName();

                if (childFragmentTag == null)
                    return false;
                // While the filter is on top, the list beneath it stays the source. If the filter
                // is the only entry, the position is -1 and the lookup throws, which is logged and
                // returns false with fragmentTag unchanged.
                if (childFragmentTag.equals(getFilterChildFragmentTag())) {
                    int position = back_stack_size - 2;
                    fragmentTag = getChildFragmentManager().getBackStackEntryAt(position).getName();
                    return false;
                }
                fragmentTag = childFragmentTag;
                return true;
            } catch (IndexOutOfBoundsException exception) {
                Log.e(TAG, exception.getMessage());
                return false;
            }
        }

        private void setSearchText(String queryText) {
            searchText = queryText;
        }

        private OnItemCallBackListener getItemClickListenerWrapper(final OnItemCallBackListener listener) {
            return new OnItemCallBackListener() {
                @Override
                public boolean changeRulSelectionItem(boolean isPositionRestricted, int position) {
                    return listener.changeRulSelectionItem(isPositionRestricted, position);
                }

                @Override
                public void itemClickListener(int position) {

                    // Sets filterMode so Ok is shown, and removes the filter before the filter
                    // builder handles the click. Its first selected position, or -1 when there is
                    // none, is then passed to the category click handler, which pushes that
                    // subcategory list.
                    filterMode = true;
                    hideFilter();
                    listener.itemClickListener(position);
                    List<Integer> all = shareManager.getFilterCreator().getSelectedItemsPositions();

                    int positionSubcategory = -1;
                    if (all != null && !all.isEmpty()) {
                        positionSubcategory = all.get(0);
                    }
                    if (positionSubcategory >= 0) {
                        EnhanceProfilesParentFragment.this.itemClickListener(positionSubcategory);
                    }
                }
            };
        }
    }
}
