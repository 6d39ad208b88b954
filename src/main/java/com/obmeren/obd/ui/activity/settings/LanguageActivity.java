/*
 * Shows the app's languages as a single-choice list with the saved language preselected, and
 * stores a new choice once the user confirms it. The list is built in onCreate from Languages
 * names, and the list position is the link back to a language key. The OK menu item opens a
 * confirmation dialog. Its callback reads the adapter's selected position, saves the matching key
 * through SettingsHelper and then closes the activity.
 */
package com.obmeren.obd.ui.activity.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.obmeren.obd.R;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.model.languages.Languages;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.ui.activity.BaseLocaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity presents the languages list (a RecyclerView which contains languages).
 * For initialization of the list used the adapter with local data.
 *
 */

public class LanguageActivity extends BaseLocaleActivity {

    /**
     * Assigned in initView, which onCreate calls before the adapter is attached.
     */
    private RecyclerView rvLanguage;
    private LinearLayoutManager mLayoutManager;
    private ItemsRecyclerViewAdapter mAdapter;
    private Languages languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initView();
        // Languages is built from this context, and both the displayed names and the
        // position-to-key lookups come from it.
        languages = new Languages(this);
        List<ItemModel> listItems = new ArrayList<>();

        // Items are added in the order of getLanguagesNames, so a list position lines up with the
        // positions that getLanguagePosition and getLanguageKeyByPosition use.
        for (String item : languages.getLanguagesNames()) {
            listItems.add(new ItemModel(item));
        }

        // The saved language setting is turned into a list index so the adapter can mark it as the
        // current choice.
        int position = languages.getLanguagePosition(SettingsHelper.getLanguage());
        mAdapter = new ItemsRecyclerViewAdapter(R.layout.item_command, listItems, null, null);
        mAdapter.setChooseType(ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE);
        // Single-choice mode has to be set before the initial selection, so only one row is ever
        // checked.
        mAdapter.setSinglePosition(position);
        rvLanguage.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_languages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The setting changes only after the dialog is confirmed. The super call below still runs
        // for every item, including this one.
        if (id == R.id.menu_ok) {
            DialogHelper.showOkDialog(getSupportFragmentManager(), "",
                                    getResources().getString(R.string.language_dialog_message),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Takes the first selected position, which is the only
                                            // one in single-choice mode, converts it to a language
                                            // key and persists it.
                                            SettingsHelper.setLanguage(languages.getLanguageKeyByPosition(mAdapter.getSelectedItemsPositions().get(0)));
                                            // Finishing here goes through the same path as the
                                            // action bar's up arrow.
                                            onSupportNavigateUp();
                                        }
                                    });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar may be absent, so the title and up arrow are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.text_pref_language));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finds the RecyclerView and gives it a vertical linear layout. The fixed-size flag lets the
     * RecyclerView skip re-measuring itself when item changes happen.
     */
    private void initView(){
        rvLanguage = (RecyclerView)findViewById(R.id.rv_languages);
        mLayoutManager = new LinearLayoutManager(this);
        rvLanguage.setLayoutManager(mLayoutManager);
        rvLanguage.setHasFixedSize(true);
    }
}
