/*
 * Shows the vehicle profiles in a dialog where the user can make one active, edit one or create a
 * new one, and sizes the list so long lists scroll inside a capped height. onCreateView wires the
 * adapter, registers the layout listener and starts the loader. Loaded rows reach the adapter in
 * onLoadFinished, which also resets the height for short lists or registers the listener again.
 * The layout listener measures rows through the adapter and sets the list height. The static
 * isNeedShow flag, reset to true in onCreate, lets other code make the dialog dismiss itself on
 * its next resume.
 */
package com.obmeren.obd.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.AutoProfileSettingsActivity;
import com.obmeren.obd.loader.AutoProfileLoader;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;

import java.util.ArrayList;
import java.util.List;

public class AutoProfileDialogFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<List<AutoProfile>> {
    public static final String TAG = "AutoProfileDialogFragment";

    /**
     * Shared by every caller of getInstance, so showing the dialog again reuses this object along
     * with its adapter and listener state.
     */
    private static AutoProfileDialogFragment instance;
    private final AutoProfileLayoutListener profileListLayoutListener = new AutoProfileLayoutListener();
    /**
     * Static, so it applies to whichever instance resumes next; onCreate sets it back to true.
     */
    private static boolean isNeedShow = true;

    private AutoProfileAdapter mAdapter = new AutoProfileAdapter();

    private ListView lvAutoProfileList;

    /**
     * Passing false makes the dialog dismiss itself in its next onResume.
     */
    public static void isNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    public static AutoProfileDialogFragment getInstance() {
        if (instance == null) {
            instance = new AutoProfileDialogFragment();
        }
        return instance;
    }

    @Override
    public Loader<List<AutoProfile>> onCreateLoader(int id, Bundle args) {
        // Uses the application's base context, so the loader does not hold the fragment's
        // activity; args is whatever initLoader passed, which is null here.
        return new AutoProfileLoader<>(App.getInstance().getBaseContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<AutoProfile>> loader, List<AutoProfile> data) {
        if (null == profileListLayoutListener) {
            return;
        }
        mAdapter.setAutoProfileList(data);
        // With fewer rows than countVisibleItems (4), for example 3, the list goes back to
        // wrap-content height. Otherwise, if no screen cap has been recorded yet, the layout
        // listener is registered again so it can size the list.
        if (data.size() < profileListLayoutListener.countVisibleItems) {
            profileListLayoutListener.resetLayoutParam();
        } else if (profileListLayoutListener.heightContainer == 0) {
            lvAutoProfileList.addOnLayoutChangeListener(profileListLayoutListener);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AutoProfile>> loader) {
        // Clears the rows with an empty list rather than null, since the adapter calls size() on
        // it.
        mAdapter.setAutoProfileList(new ArrayList<>());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the same object, adapter and loaded data survive configuration changes.
        setRetainInstance(true);
        isNeedShow = true;
        setStyle(0, R.style.AutoProfileDialogStyle);
    }

    @Override
    public void onResume() {
        // Checked before super.onResume, so a request from other code to hide the dialog closes it
        // as it resumes.
        if (!isNeedShow) {
            dismiss();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Keeps a retained dialog from being dismissed when its view is destroyed
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /** Giving the created dialog fragment a title */
        getDialog().setTitle(getResources().getString(R.string.auto_profile_dialog_title));
        View view = inflater.inflate(R.layout.auto_profile_fragment_dialog, container, false);
        lvAutoProfileList = view.findViewById(R.id.lv_auto_profile_dialog);
        AppCompatButton btnCreateProfile = view.findViewById(R.id.btn_auto_profile_create_profile);
        lvAutoProfileList.setAdapter(mAdapter);
        btnCreateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAutoProfileActivity(null);
            }
        });
        // The listener caps the list height once rows exist. It runs on every layout until
        // setLayoutParam removes it.
        lvAutoProfileList.addOnLayoutChangeListener(profileListLayoutListener);
        // initLoader reuses an existing loader with id 12 if there is one, so a recreated view
        // gets the last result delivered again instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(12, null, this);
        return view;
    }

    private void goToAutoProfileActivity(AutoProfile autoProfile) {
        // Dismisses first, so the dialog is gone when the settings screen opens.
        dismiss();
        Intent i = new Intent(getContext(), AutoProfileSettingsActivity.class);
        // Null means create, and the activity is started with no extras. For an edit, the flag is
        // true when the list holds more than one profile; it is false when the edited profile is
        // the only one.
        if (null != autoProfile) {
            i.putExtra("ARGS_KEY_AUTO_PROFILE_ID", autoProfile.getId());
            i.putExtra("ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD", mAdapter.mAutoProfileList.size() > 1);
        }
        startActivity(i);
    }

    /**
     * Sets the list height to fit up to countVisibleItems rows, capped at 55% of the display
     * height. It stays registered while the cap is in force and removes itself once the rows fit.
     */
    class AutoProfileLayoutListener implements View.OnLayoutChangeListener {

        /**
         * A measure spec with no size limit, so each row reports its natural height.
         */
        private final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int countVisibleItems = 4;
        int heightContainer = 0;

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (heightContainer == 0) {
                // Recorded once, at the first layout. It stays 0 and is retried on the next layout
                // while no activity is attached.
                heightContainer = getDisplayHeight();
            }

            if (lvAutoProfileList.getCount() < countVisibleItems) {
                return; // Nothing to do
            }

            // Both branches measure the first countVisibleItems rows: with more than 4 rows only 4
            // are measured, and with exactly 4 all of them.
            int height = (lvAutoProfileList
                    .getCount() > countVisibleItems) ? getItemHeightOfListView(countVisibleItems)
                    : getItemHeightOfListView(lvAutoProfileList.getCount());

            // Apply new height
            setLayoutParam(height);

        }

        private int getDisplayHeight() {
            if (getLifecycleActivity() == null) {
                return 0;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: a display 2000 px tall gives a cap of 1100 px.
            return (int) (displayMetrics.heightPixels * 0.55);
        }

        private void setLayoutParam(int height) {
            // Example with an 1100 px cap: four 150 px rows give 600, which fits, so the height
            // becomes 600 and the listener is removed. Four 300 px rows give 1200, so the height
            // is cut to 1100 and the listener stays for later layouts. WRAP_CONTENT is negative,
            // so resetLayoutParam always takes the first branch.
            if (height <= heightContainer) {
                // Items height in total less than a device screen height
                lvAutoProfileList.removeOnLayoutChangeListener(this);
            } else {
                height = heightContainer;
            }
            ViewGroup.LayoutParams params = lvAutoProfileList.getLayoutParams();
            params.height = height;
            lvAutoProfileList.setLayoutParams(params);
        }

        private void resetLayoutParam() {
            setLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Calculating listView items height
         *
         * @param itemsCount items count in the listView to be calculated
         * @return height in integer type
         */
        private int getItemHeightOfListView(int itemsCount) {
            // Builds a fresh row for each position through the adapter, with no recycled view, and
            // adds up their measured heights. itemsCount must not exceed the adapter's count, or
            // the list lookup fails.
            int height = 0;
            for (int i = 0; i < itemsCount; i++) {
                View listItem = mAdapter.getView(i, null, lvAutoProfileList);
                listItem.measure(UNBOUNDED, UNBOUNDED);
                height += listItem.getMeasuredHeight();
            }
            return height;
        }
    }

    class AutoProfileAdapter extends BaseAdapter {

        /**
         * Replaced as a whole by setAutoProfileList; goToAutoProfileActivity reads its size
         * directly.
         */
        private List<AutoProfile> mAutoProfileList = new ArrayList<>();

        @Override
        public int getCount() {
            return mAutoProfileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAutoProfileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AutoProfile autoProfile = mAutoProfileList.get(position);
            // Inflates only when no recycled row is passed in; otherwise the old row's views are
            // refilled and its listeners replaced.
            if (null == convertView) {
                convertView = LayoutInflater.from(App.getInstance().getBaseContext()).inflate(R.layout.iteme_dialog_auto_profile, parent, false);
            }
            View finalConvertView = convertView;
            TextView tvName = finalConvertView.findViewById(R.id.tv_item_auto_profile_name);
            TextView tvCapacity = finalConvertView.findViewById(R.id.tv_item_auto_profile_capacity);
            TextView tvFuelType = finalConvertView.findViewById(R.id.tv_item_auto_profile_fuel_type);
            ImageView ivEdit = finalConvertView.findViewById(R.id.iv_item_auto_profile_edit);
            ImageView ivSelect = finalConvertView.findViewById(R.id.iv_item_auto_profile_select);
            // A tap on the row makes this profile the active one and closes the dialog; the else
            // branch only closes it. The edit icon has its own listener below.
            finalConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.iv_item_auto_profile_edit) {
                        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(autoProfile);
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAutoProfileActivity(autoProfile);
                }
            });
            tvName.setText(autoProfile.getName());
            // Capacity is formatted into a resource template together with the fuel unit string.
            tvCapacity.setText(getContext().getResources().getString(
                    R.string.dialog_text_capacity,
                    autoProfile.getCapacity(),
                    getContext().getResources().getString(R.string.unit_fuel_consumption_l)));
            tvFuelType.setText(getContext().getResources().getString(R.string.dialog_text_fuel_type,
                    autoProfile.getFuelTypeName()));
            // The check mark is shown only on the active profile's row. INVISIBLE rather than GONE
            // keeps its space, so rows stay aligned.
            if (ActiveVehicleProfile.getInstance()
                            .getActiveVehicleProfile()
                            .getId().equals(autoProfile.getId())) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.INVISIBLE);
            }
            return finalConvertView;
        }

        public void setAutoProfileList(List<AutoProfile> data) {
            // Keeps the given list itself, not a copy, and redraws the rows.
            mAutoProfileList = data;
            notifyDataSetChanged();
        }

    }

}
