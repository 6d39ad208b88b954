/*
 * Shows a drill-down picker inside a child fragment container: a category list, then the
 * subcategory list of the chosen category, plus a search-driven filter list that stacks on top of
 * it. Each level is an ItemsChildFragment that looks up its list builder from the shared
 * ShareCommandsBuilder by its fragment tag, and that tag is also its back stack name. The activity
 * drives the flow: onActivityCreated builds the category level once, item clicks open
 * subcategories, and onBackPressed walks back through the levels. When back is pressed at the
 * first level, it pushes the selected items out through the builder, taking them from the filter
 * list or the subcategory list.
 */
package com.alvetor.language.differenctchoicelist.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.ShareCommandsBuilder;
import com.alvetor.language.differenctchoicelist.activitylistener.OnClickBackListener;
import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeChangeListener;
import com.alvetor.language.differenctchoicelist.activitylistener.modelistener.OnListModeListener;
import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.BaseListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnUpdateItemsListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target for the child lists and the activity, and translates back presses,
 * search text and mode changes into child fragment transactions.
 */
public class CommandsParentFragment extends Fragment implements OnClickBackListener,
                        OnListModeChangeListener, OnUpdateItemsListener, OnItemCallBackListener, ItemsChildFragment.OnListCreatorListener {

    public static final String TAG = "CommandsParentFragment";

    // True when the selected items are pushed from the filter list, otherwise from the subcategory list
    private boolean pushFromFilter = false;
    /**
     * Remembers the wanted visibility of the filter container so initView can reapply it when the
     * view is recreated.
     */
    private boolean isContainerFiltersVisible;

    private RelativeLayout container_filters;
    private EditText etSearch;
    private TextView tvCategoryTitle;
    private AppCompatButton btnOk;
    /**
     * Set in onActivityCreated only when the activity implements it, so it stays null otherwise.
     */
    private OnListModeListener listModeListener;

    // The title of the selected category
    private String categoryTitle;

    /**
     * Holds the data and the three list builders for every level; as a final field of a retained
     * fragment it keeps the selections across view re-creation.
     */
    private final ShareCommandsBuilder shareManager =
            new ShareCommandsBuilder(R.layout.item_category, R.layout.item_command, R.layout.item_command);


    /**
     * Create fragment only with category list.
     */
    private void addCategoriesCommandFragment(List<ItemModel> listCategory) {
        // The mode is read before the transaction, and the category level always hides the filter
        // bar.
        boolean isMultipleParent = getModePidList();
        updateContainerFilters(false);

        final String TAG_CATEGORY_COMMANDS_CHILD = getCategoryChildFragmentTag();

        ItemsRecyclerViewAdapter.ChoiceType choiceType = ItemsRecyclerViewAdapter.ChoiceType.DEFAULT;
        // The child is committed before its items are set below; the commit is asynchronous, so
        // the builder already has its data when the child attaches.
        addChildFragment(TAG_CATEGORY_COMMANDS_CHILD, choiceType, shareManager.getCategoryCreator());

        // A null category asks for the selected positions at the category level; passing this as
        // the callback routes category taps to itemClickListener.
        List<Integer> allSelectedItems = shareManager.pullSelectedItemsPositions(null,  isMultipleParent);
        shareManager.setCategoryItems(listCategory, allSelectedItems, this);
    }

    /**
     * Create fragment with subcategory list.
     */
    private void addCommandsFragment() {
        // DEFAULT only survives when there are no arguments; getInstance always stores the flag,
        // so normally this becomes MULTI_CHOICE or SINGLE_CHOICE.
        ItemsRecyclerViewAdapter.ChoiceType choiceType = ItemsRecyclerViewAdapter.ChoiceType.DEFAULT;
        if (getArguments() != null) {
            boolean isMultipleChild = getArguments().getBoolean("EXTRA_IS_CHOICE_MULTIPLE");
            choiceType = (isMultipleChild) ?
                    ItemsRecyclerViewAdapter.ChoiceType.MULTI_CHOICE : ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE;
        }
        updateContainerFilters(true);
        // Data must be loaded before the child is added, because the child takes its list from the
        // subcategory builder.
        initCommandsData();

        final String TAG_COMMANDS_CHILD = getCommandsChildFragmentTag();
        addChildFragment(TAG_COMMANDS_CHILD, choiceType, shareManager.getSubcategoryCreator());
    }

    /**
     * Create fragment with filter list.
     */
    private void addFilterCommandFragment() {
        boolean isMultipleChild = getModePidList();
        // The filter level is always single choice and starts with no selection and no category.
        ItemsRecyclerViewAdapter.ChoiceType choiceType = ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE;
        List<ItemModel> filterItemModelList = shareManager.initFilterItemModelList(isMultipleChild);
        shareManager.setFilterItems(null, filterItemModelList, new ArrayList<Integer>());

        final String TAG_FILTER_COMMANDS_CHILD = getFilterCommandsChildFragmentTag();
        addChildFragment(TAG_FILTER_COMMANDS_CHILD, choiceType, shareManager.getFilterCreator());
    }

    private String getCommandsChildFragmentTag() {
        // The three tags share one prefix and differ only in suffix; onBackPressed and
        // getListCreator compare against them exactly.
        return "CommandsChildFragment_TAG".concat("_CHILD_SUBCATEGORY");
    }

    private String getCategoryChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat("_CHILD_CATEGORY");
    }

    private String getFilterCommandsChildFragmentTag() {
        return "CommandsChildFragment_TAG".concat("_CHILD_FILTER");
    }

    public static CommandsParentFragment getInstance(boolean isChoiceMultiple) {
        CommandsParentFragment fragment = new CommandsParentFragment();
        Bundle args = new Bundle();
        // The key must match the one read in addCommandsFragment.
        args.putBoolean("EXTRA_IS_CHOICE_MULTIPLE", isChoiceMultiple);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the current list mode reported by the activity.
     *
     * @return the mode from {@link OnListModeListener#getMode()}, or false when no listener is set
     */
    private boolean getModePidList() {
        boolean isMultipleParent = false;
        if(listModeListener != null) {
            isMultipleParent = listModeListener.getMode();
        }
        return isMultipleParent;
    }

    /**
     * Loads the subcategory items of the selected category.
     */
    private void initCommandsData() {
        String selectedCategory = shareManager.getSelectedCategory();
        boolean isMultipleParent = getModePidList();

        updateCategoryTitle(selectedCategory);

        List<Pair<String, String>> subcategoryTitleList = shareManager.pullSubcategoryList(selectedCategory, isMultipleParent);
        // Both lists come from the same call with the same arguments and are passed as the title
        // list and the count list.
        List<Pair<String, String>> subcategoryCountPairList = shareManager.pullSubcategoryList(selectedCategory, isMultipleParent);
        List<Integer> allSelectedItems = shareManager.pullSelectedItemsPositions(selectedCategory, isMultipleParent);
        List<ItemModel> commandsItemModelList = shareManager.initSubcategoryItemModelList(subcategoryTitleList,subcategoryCountPairList,
                                            isMultipleParent);
        shareManager.setSubcategoryItems(selectedCategory, commandsItemModelList, allSelectedItems);
    }

    private void updateContainerFilters(boolean isContainerFiltersVisible) {
        // The flag is stored even while the view is hidden directly elsewhere, so the last
        // requested state can be restored.
        this.isContainerFiltersVisible = isContainerFiltersVisible;
        if(isContainerFiltersVisible) {
            container_filters.setVisibility(View.VISIBLE);
        } else {
            container_filters.setVisibility(View.GONE);
        }
    }

    private void addChildFragment(String TAG_COMMANDS_CHILD, ItemsRecyclerViewAdapter.ChoiceType choiceType,
                                  BaseListBuilder baseListBuilder) {
        // The choice type is set on the shared builder rather than passed to the child, so the
        // child sees it when it asks getListCreator.
        baseListBuilder.setChoiceType(choiceType);

        ItemsChildFragment newItemsChildFragment = ItemsChildFragment.getInstance();
        // The tag doubles as the back stack name, which onBackPressed reads to tell which level is
        // on top.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, newItemsChildFragment, TAG_COMMANDS_CHILD)
                .addToBackStack(TAG_COMMANDS_CHILD)
                .commit();
    }

    @Override
    public BaseListBuilder getListCreator(String tag) {
        // Returns null for any tag other than the three level tags.
        BaseListBuilder listBuilder = null;
        if (tag.equals(getCategoryChildFragmentTag())) {
            listBuilder = shareManager.getCategoryCreator();
        }
        if (tag.equals(getCommandsChildFragmentTag())) {
            listBuilder = shareManager.getSubcategoryCreator();
        }
        if (tag.equals(getFilterCommandsChildFragmentTag())) {
            listBuilder = shareManager.getFilterCreator();
        }
        return listBuilder;
    }

    @Override
    public boolean changeRulSelectionItem(boolean isSelected, int position) {
        // Always returns false, whatever the arguments.
        return false;
    }

    @Override
    public void itemClickListener(int positionCategory) {
        // The selection has to be stored first, because addCommandsFragment reads it back through
        // initCommandsData.
        shareManager.setSelectedCategory(positionCategory);
        addCommandsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if(appCompatActivity != null) {
            if(appCompatActivity.getSupportActionBar() != null) {
                // Hidden while this picker is shown; onBackPressed shows it again when leaving the
                // first level.
                appCompatActivity.getSupportActionBar().hide();
            }

            if(getActivity() instanceof OnListBuilderListener) {
                OnListBuilderListener listBuilderListener = (OnListBuilderListener) appCompatActivity;
                shareManager.setOnCommandCallBackListener(listBuilderListener);
            }

            if(appCompatActivity instanceof OnListModeListener) {
                listModeListener = (OnListModeListener) appCompatActivity;
                View parentFragmentView = getView();
                // The activity receives this fragment's root view, which already exists here
                // because onCreateView ran earlier.
                listModeListener.initParentFragmentView(parentFragmentView);
            }
        }

        // On the first pass this is false, so the category level is built and retain is switched
        // on. Later passes, after a configuration change, skip rebuilding because the child back
        // stack is already in place.
        if(getRetainInstance()) return; // true: if the fragment was already initialized

        setRetainInstance(true);
        List<String> pidList = shareManager.pullCategoryList();
        // With no category list, no child is added at all.
        if(pidList != null) {
            List<ItemModel> listCategory = shareManager.initCategoryItemModelList(pidList);
            addCategoriesCommandFragment(listCategory);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isMultipleParent = getModePidList();
        // More than one entry means a subcategory or filter level is above the category level, so
        // the press is handled here and false is returned. With only the category entry, control
        // falls through to push the results and return true.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            String nameChildFragmentNextStep = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount()-1).getName();

            if(nameChildFragmentNextStep.equals(getCommandsChildFragmentTag())) {
                // Going back from subcategories to categories hides the filter bar and pops one
                // level.
                updateContainerFilters(false);
                shareManager.setDescription(shareManager.getSubcategoryCreator());
                pushFromFilter = false;
                getChildFragmentManager().popBackStack();
            }

            if(nameChildFragmentNextStep.equals(getFilterCommandsChildFragmentTag())) {
                // Clearing the text fires FilterTextWatcher. Its afterTextChanged pops the filter
                // level immediately while that level is still found by tag.
                etSearch.setText("");
                // Without a selected filter item, nothing more happens and the press is still
                // consumed.
                if(shareManager.isFilterHasSelectedItem()) {
                    updateContainerFilters(false);
                    String categoryTypeSelectedItem = shareManager.getFilterSelectedItemCategoryType();
                    try {
                        // A failure to map the filter item's category type is printed and ignored;
                        // the flow continues to the pop below.
                        shareManager.setSelectedCategory(categoryTypeSelectedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareManager.setDescription(shareManager.getFilterCreator());
                    pushFromFilter = true;
                    // The inclusive pop removes the subcategory entry and everything above it,
                    // returning straight to the category list.
                    getChildFragmentManager().popBackStack(getCommandsChildFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            return false;
        }

        // Push all selected items before leaving the list
        if (pushFromFilter)
            shareManager.pushFromFilterSelectedItems(isMultipleParent);
        else
            shareManager.pushFromSubcategorySelectedItems(isMultipleParent);

        // Restore the action bar hidden by this fragment
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if(appCompatActivity != null) {
            if ( appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().show();
            }
        }
        // True tells the caller that this picker is done and the activity may continue its own
        // back handling.
        return true;
    }

    /**
     * Stores the category title and shows it.
     */
    private void updateCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
        tvCategoryTitle.setText(categoryTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from a container are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_commands_parent, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        container_filters = (RelativeLayout) rootView.findViewById(R.id.container_filters);
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        tvCategoryTitle = (TextView) rootView.findViewById(R.id.tv_category_title);
        // container_filters is assigned a second time with the same lookup.
        container_filters = (RelativeLayout) rootView.findViewById(R.id.container_filters);
        btnOk = (AppCompatButton) rootView.findViewById(R.id.btn_ok);

        // The search field is not focusable at first, so the keyboard does not open until the
        // field is touched and focusable-in-touch-mode is set below.
        etSearch.setFocusable(false);
        etSearch.addTextChangedListener(new FilterTextWatcher());

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getTotalPaddingLeft includes any left compound drawable, so a release in
                    // that area is treated as back instead of text entry.
                    if (event.getRawX() <= (etSearch.getTotalPaddingLeft())) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                            etSearch.setFocusable(false);
                            return true;
                        }
                    }
                }
                // For all other touches the event is not consumed, so the EditText still handles
                // it normally.
                etSearch.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The title and filter visibility are reapplied from fields, which keeps them after the
        // view is recreated for a retained instance.
        updateCategoryTitle(categoryTitle);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored. This call either steps back one level or pushes the
                // selected items, and then the whole child back stack is cleared.
                onBackPressed();
                // Entry 0 is the first level added, so popping it inclusively empties the child
                // back stack.
                String childTag = getChildFragmentManager().getBackStackEntryAt(0).getName();
                getChildFragmentManager().popBackStackImmediate(childTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        updateContainerFilters(isContainerFiltersVisible);
    }

    /**
     * Rebuilds the subcategory list when the list mode changes.
     */
    @Override
    public void onListModeChangeListener(boolean isMultipleChoice) {
        // The top entry is replaced by a fresh subcategory level, whose data is reloaded with the
        // mode the listener currently reports.
        getChildFragmentManager().popBackStack();
        addCommandsFragment();
    }

    class FilterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The first change of text adds the filter level when it is not already on the child
            // stack.
            Fragment foundFragment = getChildFragmentManager().findFragmentByTag(getFilterCommandsChildFragmentTag());
            if (foundFragment == null) {
                CommandsParentFragment.this.addFilterCommandFragment();
            }
            // The stored flag is left unchanged while the bar is hidden directly, so
            // afterTextChanged can bring it back.
            updateContainerFilters(isContainerFiltersVisible);
            container_filters.setVisibility(View.GONE);
            // Each keystroke runs the search with the whole current text.
            shareManager.search(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an emptied field closes the filter level, restoring the filter bar as it was
            // before searching.
            if(s.length() == 0) {
                Fragment foundFragment = getChildFragmentManager().findFragmentByTag(getFilterCommandsChildFragmentTag());
                if(foundFragment != null) {
                    updateContainerFilters(isContainerFiltersVisible);
                    getChildFragmentManager().popBackStackImmediate();
                }
            }
        }
    }

    @Override
    public void onUpdateItems() {
        // Updates are ignored unless a subcategory level exists. In that case its data is rebuilt
        // first, then the child is told to refresh if it listens.
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag(getCommandsChildFragmentTag());
        if (foundFragment != null) {
            initCommandsData();
            if(foundFragment instanceof OnUpdateItemsListener) {
                ((OnUpdateItemsListener) foundFragment).onUpdateItems();
            }
        }
    }
}
