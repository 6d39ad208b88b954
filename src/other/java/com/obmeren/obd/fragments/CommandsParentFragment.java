/*
 * Runs a command picker made of stacked child list screens: categories, then the commands in one
 * category, plus a search-result list. Every child is a CommandsChildFragment added with a fixed
 * tag that is also its back-stack entry name; the child asks getListCreator for its data by that
 * tag. The list data, selections and search live in one ShareCommandsManager. A category click
 * records the category and opens the commands list. Typing in the search field opens the filter
 * list. The "supported by car" checkbox rebuilds the commands list. Back steps up one level and,
 * at the root, pushes the chosen items out.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmeren.obd.R;
import com.obmeren.obd.activity.OnClickBackListener;
import com.obmeren.obd.adapter.CommandsRecyclerViewAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.OnCommandCallBackListener;
import com.obmeren.obd.model.commands.ShareCommandsManager;
import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.listcreator.OnItemCallBackListener;
import com.obmeren.obd.model.commands.listcreator.OnUpdateItemsListener;
import com.obmeren.obd.model.commands.model.ItemCommandModel;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.ArrayList;
import java.util.List;

public class CommandsParentFragment extends Fragment implements OnClickBackListener, OnUpdateItemsListener,
		OnItemCallBackListener, CommandsChildFragment.OnListCreatorListener {

	public static final String TAG = "CommandsParentFragment";
	public static final String TAG_CHILD_CATEGORY = "_CHILD_CATEGORY";
	public static final String TAG_CHILD_COMMANDS = "_CHILD_COMMANDS";
	public static final String TAG_CHILD_FILTER_COMMANDS = "_CHILD_FILTER_COMMANDS";

	public static final String EXTRA_IS_CHOICE_MULTIPLE = "EXTRA_IS_CHOICE_MULTIPLE";

	private final ShareCommandsManager shareManager = new ShareCommandsManager();

	/**
	 * Set to true when the filter list is left with a selected item and to false when the commands
	 * list is left, so the root-level back knows which selection to push.
	 */
	boolean pushFromFilter = false;

	// widgets
	private EditText etSearch;
	private TextView tvCategoryTitle;
	private CheckBox chAllPids;
	private TextView tvAllPids;
	private RelativeLayout container_filters;
	private AppCompatButton btnOk;

	// variables
	private String categoryTitle;
	/**
	 * Kept apart from the view so that initView can restore the filter bar's visibility when a
	 * retained instance gets a new view.
	 */
	private boolean isContainerFiltersVisible;

	public static CommandsParentFragment getInstance(boolean isChoiceMultiple) {
		CommandsParentFragment fragment = new CommandsParentFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(EXTRA_IS_CHOICE_MULTIPLE, isChoiceMultiple);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commands_parent, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The action bar is hidden while the picker is shown and shown again only when back leaves
		// it at the root. The callback is set on each attach so the manager reports to the current
		// activity.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity != null) {

			if (activity.getSupportActionBar() != null) {
				activity.getSupportActionBar().hide();
			}

			if (getActivity() instanceof OnCommandCallBackListener) {
				shareManager.setOnCommandCallBackListener((OnCommandCallBackListener) activity);
			}

		}

		// After a configuration change the retained instance keeps its back stack, so the
		// categories list is added only on the first creation.
		if (getRetainInstance()) return;

		setRetainInstance(true);
		addCategoriesCommandFragment(shareManager.initCategoryItemModelList());
	}

	@Override
	public void onUpdateItems() {
		// Only the commands screen is refreshed here. Its items are rebuilt before the child is
		// told to take the new adapter.
		Fragment commandsFragment =  getChildFragmentManager().findFragmentByTag(getCommandsChildFragmentTag());
		if (commandsFragment != null) {
			initCommandsData();
			if (commandsFragment instanceof OnUpdateItemsListener) {
				((OnUpdateItemsListener) commandsFragment).onUpdateItems();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The checkbox state is read before any pop, because both the rebuilt lists and the pushed
		// selections depend on it.
		boolean pidListSupportedByCar = this.chAllPids.isChecked();
		// More than one entry means a commands or filter screen is on top. The top entry's name is
		// the tag passed to addChildFragment, which tells the cases apart.
		if (getChildFragmentManager().getBackStackEntryCount() > 1) {
			String tag = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName();
			if (tag.equals(getCommandsChildFragmentTag())) {
				updateContainerFilters(false);
				shareManager.setCategoryDescription(shareManager.getCommandCreator());
				pushFromFilter = false;
				getChildFragmentManager().popBackStack();
			}
			if (tag.equals(getFilterCommandsChildFragmentTag())) {
				// Clearing the field goes through FilterTextWatcher.afterTextChanged, which finds
				// the filter child and pops it at once. Only when an item is selected does the
				// inclusive pop below also remove the commands entry, leaving the categories list
				// on top.
				etSearch.setText("");
				if (shareManager.isFilterCommandsListHasSelectedItem()) {
					updateContainerFilters(false);

					CategoryCommandType categoryType = shareManager.getFilterSelectedItemCategoryType();
					shareManager.setCategoryCommandType(categoryType);
					shareManager.setCategoryDescription(shareManager.getFilterCommandCreator());
					pushFromFilter = true;
					getChildFragmentManager().popBackStack(getCommandsChildFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		} else {
			// At the root, the selection from whichever list was left last is pushed, with true
			// returned only in this branch.
			if (pushFromFilter) {
				shareManager.pushFromFilterSelectedItems(pidListSupportedByCar);
			} else {
				shareManager.pushFromCommandsSelectedItems(pidListSupportedByCar);
			}

			AppCompatActivity activity = (AppCompatActivity) getActivity();
			if (activity != null) {
				if (activity.getSupportActionBar() != null) {
					activity.getSupportActionBar().show();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean changeRulSelectionItem(boolean isSelectedItem, int position) {
		return false;
	}

	@Override
	public void itemClickListener(int position) {
		// The position indexes CategoryCommandType.values() directly, so the category list must
		// follow the enum's declaration order; position 0 picks the first constant.
		shareManager.setCategoryCommandType(CategoryCommandType.values()[position]);
		addCommandsFragment();
	}

	@Override
	public BaseListCreator getListCreator(String tag) {
		// Any tag other than the three child tags yields null.
		BaseListCreator listCreator = null;
		if (tag.equals(getCategoryChildFragmentTag())) {
			listCreator = shareManager.getCategoryCreator();
		}
		if (tag.equals(getCommandsChildFragmentTag())) {
			listCreator = shareManager.getCommandCreator();
		}
		if (tag.equals(getFilterCommandsChildFragmentTag())) {
			listCreator = shareManager.getFilterCommandCreator();
		}

		return listCreator;
	}

	@NonNull
	private String getCategoryChildFragmentTag() {
		// Yields "CommandsChildFragment_TAG_CHILD_CATEGORY"; the same string is used as both the
		// fragment tag and the back-stack name.
		return CommandsChildFragment.TAG.concat(TAG_CHILD_CATEGORY);
	}

	@NonNull
	private String getCommandsChildFragmentTag() {
		return CommandsChildFragment.TAG.concat(TAG_CHILD_COMMANDS);
	}

	@NonNull
	private String getFilterCommandsChildFragmentTag() {
		return CommandsChildFragment.TAG.concat(TAG_CHILD_FILTER_COMMANDS);
	}

	private void addCategoriesCommandFragment(List<ItemCommandModel> categoryItemModelList) {
		boolean pidListSupportedByCar = this.chAllPids.isChecked();
		updateContainerFilters(false);
		addChildFragment(getCategoryChildFragmentTag(), CommandsRecyclerViewAdapter.ChoiceType.DEFAULT, shareManager.getCategoryCreator());
		// A null category asks the manager for the selections at category level rather than within
		// one category.
		List<Integer> selectedPositions = shareManager.pullSelectedItemsPositions(null, pidListSupportedByCar);
		shareManager.setCategoryItems(categoryItemModelList, selectedPositions, this);
	}

	private void addCommandsFragment() {
		// With no arguments the commands list uses DEFAULT. Otherwise the EXTRA_IS_CHOICE_MULTIPLE
		// flag picks MULTI_CHOICE or SINGLE_CHOICE.
		CommandsRecyclerViewAdapter.ChoiceType choiceType = CommandsRecyclerViewAdapter.ChoiceType.DEFAULT;
		if (getArguments() != null) {
			boolean isChoiceMultiple = getArguments().getBoolean(EXTRA_IS_CHOICE_MULTIPLE);
			choiceType = isChoiceMultiple ? CommandsRecyclerViewAdapter.ChoiceType.MULTI_CHOICE : CommandsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE;
		}
		updateContainerFilters(true);
		// Items are built before the child is added, so the child finds a filled creator when it
		// reads the adapter in onCreate.
		initCommandsData();
		addChildFragment(getCommandsChildFragmentTag(), choiceType, shareManager.getCommandCreator());
	}

	private void initCommandsData() {
		CategoryCommandType commandsCategory = shareManager.getCommandsCategory();
		boolean pidListSupportedByCar = this.chAllPids.isChecked();
		updateCategoryTitle(commandsCategory.getCategory());

		// The full command list and the car-supported list are both passed to the model builder,
		// which uses the checkbox state to decide which items to include.
		List<ObdCommand> commandList = shareManager.pullCommandList(commandsCategory);
		List<ObdCommand> supportedCommands = shareManager.pullSupportedPidCommandList(commandsCategory);
		List<Integer> selectedPositions = shareManager.pullSelectedItemsPositions(commandsCategory, pidListSupportedByCar);
		List<ItemCommandModel> commandItemModelList = shareManager.initCommandItemModelList(commandList, supportedCommands, pidListSupportedByCar);
		shareManager.setCommandItems(commandsCategory, commandItemModelList, selectedPositions);
	}

	private void addFilterCommandFragment() {
		boolean pidListSupportedByCar = this.chAllPids.isChecked();
		// Search results are always single choice and start with no selection.
		CommandsRecyclerViewAdapter.ChoiceType choiceType = CommandsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE;

		List<ItemCommandModel> filterCommandItemModelList = shareManager.initFilterCommandItemModelList(pidListSupportedByCar);

		shareManager.setFilterCommandItems(null, filterCommandItemModelList, new ArrayList<>());
		addChildFragment(getFilterCommandsChildFragmentTag(), choiceType, shareManager.getFilterCommandCreator());
	}

	private void addChildFragment(String tag, CommandsRecyclerViewAdapter.ChoiceType choiceType, BaseListCreator listCreator) {
		// The choice type goes on the creator before the child exists, because the child reads it
		// from the creator in initView.
		listCreator.setChoiceType(choiceType);

		Fragment fragment = CommandsChildFragment.getInstance();
		// A replace plus addToBackStack with the tag as the entry name lets onBackPressed and the
		// OK button find screens by name.
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.child_fragment_container, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	private void initView(View view) {
		etSearch = view.findViewById(R.id.et_search);
		tvCategoryTitle = view.findViewById(R.id.tv_category_title);
		chAllPids = view.findViewById(R.id.ch_all_pids);
		tvAllPids = view.findViewById(R.id.tv_all_pids);
		container_filters = view.findViewById(R.id.container_filters);
		btnOk = view.findViewById(R.id.btn_ok);

		// The box is set before its change listener is attached, so restoring the saved setting
		// does not trigger the list rebuild below.
		if (Settings.getInstance(getContext()).isPidListSupportedByCar()) {
			chAllPids.setChecked(true);
			tvAllPids.setText(R.string.txt_parameters_supported_by_car);
		} else {
			chAllPids.setChecked(false);
			tvAllPids.setText(R.string.txt_all_params);
		}
		// The field starts without focus so it does not take input when the screen opens. The
		// touch listener turns on focus in touch mode at the first tap outside the left drawable
		// area.
		etSearch.setFocusable(false);
		etSearch.addTextChangedListener(new FilterTextWatcher());
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a tap on the left drawable area acts as "back"
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getRawX() <= (etSearch.getTotalPaddingLeft())
						&& getActivity() != null) {
					getActivity().onBackPressed();
					etSearch.setFocusable(false);
					return true;
				}
				etSearch.setFocusableInTouchMode(true);

				return false;
			}
		});
		updateCategoryTitle(this.categoryTitle);
		chAllPids.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				tvAllPids.setText(isChecked ? R.string.txt_parameters_supported_by_car : R.string.txt_all_params);
				// Switching the mode drops the top screen and adds a commands list rebuilt from
				// the new checkbox state.
				shareManager.changeMode(isChecked);
				getChildFragmentManager().popBackStack();
				addCommandsFragment();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This fragment's own back step runs first, so the pushFromFilter state is
				// updated; then every child entry down to the first is popped and the activity's
				// back handling runs.
				onBackPressed();
				String tag = getChildFragmentManager().getBackStackEntryAt(0).getName();
				getChildFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});

		updateContainerFilters(isContainerFiltersVisible);
	}

	/**
	 * Opens the filter list on the first change of text, runs the search on each change, and
	 * closes the filter list when the text becomes empty.
	 */
	class FilterTextWatcher implements TextWatcher {

		private CharSequence beforeText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// A snapshot of the text before the edit, compared in both later callbacks so an edit
			// that leaves the text unchanged does nothing.
			this.beforeText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().equals(beforeText)) return;
			if (getChildFragmentManager().findFragmentByTag(getFilterCommandsChildFragmentTag()) == null) {
				addFilterCommandFragment();
			}

			// The stored visibility flag is kept as it is while the bar is hidden directly, so
			// clearing the search can restore the bar to its earlier state.
			updateContainerFilters(isContainerFiltersVisible);
			container_filters.setVisibility(View.GONE);
			shareManager.search(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals(beforeText)) return;
			if (s.length() == 0) {
				if (getChildFragmentManager().findFragmentByTag(getFilterCommandsChildFragmentTag()) != null) {
					updateContainerFilters(isContainerFiltersVisible);
					// An immediate pop, so a later findFragmentByTag no longer sees the filter
					// child and the next typed character adds it again.
					getChildFragmentManager().popBackStackImmediate();
				}
			}
		}
	}

	private void updateContainerFilters(boolean isVisible) {
		isContainerFiltersVisible = isVisible;
		container_filters.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private void updateCategoryTitle(String title) {
		categoryTitle = title;
		tvCategoryTitle.setText(title);

	}
}
