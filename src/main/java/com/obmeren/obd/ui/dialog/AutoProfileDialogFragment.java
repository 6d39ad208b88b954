/*
 * Shows a list of vehicle profiles in a retained, singleton dialog fragment. A loader fills the
 * adapter, and a layout listener caps the list's height at about four rows but never more than 55%
 * of the screen. Tapping a row makes it the active profile. The edit icon or the add button closes
 * the dialog and opens the profile settings screen. A static flag lets other code make the dialog
 * close itself on its next resume.
 */
package com.obmeren.obd.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.loader.db.AutoProfileLoader;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.ui.activity.AutoProfileSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoProfileDialogFragment extends BaseDialogFragment  implements LoaderManager.LoaderCallbacks<List<AutoProfile>> {

    public static final String TAG = AutoProfileDialogFragment.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused after that; because the fragment retains
     * its instance, the same object also survives activity recreation.
     */
    private static AutoProfileDialogFragment instance = null;
    /**
     * Read in onResume, where false closes the dialog at once; onCreate sets it back to true.
     */
    private static boolean isNeedShow = true;
    private ListView lvAutoProfileList;
    private AutoProfileDialogFragment.AutoProfileAdapter mAdapter = new AutoProfileDialogFragment.AutoProfileAdapter();
    private final AutoProfileDialogFragment.AutoProfileLayoutListener profileListLayoutListener = new AutoProfileDialogFragment.AutoProfileLayoutListener();


    public static AutoProfileDialogFragment getInstance() {
        if (instance == null) {
            instance = new AutoProfileDialogFragment();
        }
        return instance;
    }

    /**
     * Despite its name, this is a setter: passing false makes the next onResume dismiss the
     * dialog.
     */
    public static void isNeedShow(boolean isNeedShow) {
        AutoProfileDialogFragment.isNeedShow = isNeedShow;
    }

    /**
     * Puts " : " between brand and enhanced-profile name only when both are non-empty. For
     * example, ("X", "Y") gives "X : Y", ("X", "") gives "X" and ("", "Y") gives "Y".
     */
    private String getEnhancedProfileForBrand(String brand, String nameEnhancedProfile) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(brand);
        if (stringBuilder.length() > 0 && !nameEnhancedProfile.isEmpty()) {
            stringBuilder.append(" : ");
        }
        stringBuilder.append(nameEnhancedProfile);

        return stringBuilder.toString();
    }

    /**
     * The float prints with Java's default conversion, so fuel "Diesel" and capacity 2.0f give
     * "Diesel, 2.0" followed by the litre unit string.
     */
    private String getFuelAndCapacity(String fuel, float capacity) {
        String unit = App.getInstance().getBaseContext().getResources().getString(R.string.unit_fuel_consumption_l);
        return  fuel + ", " + capacity + unit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, the adapter and the cached height across configuration changes;
        // onDestroyView works with this to keep the dialog open.
        setRetainInstance(true);
        isNeedShow = true;
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AutoProfileDialogStyle);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().setTitle(getResources().getString(R.string.auto_profile_dialog_title));

        View rootView = inflater.inflate(R.layout.auto_profile_fragment_dialog, container, false);
        lvAutoProfileList = rootView.findViewById(R.id.lv_auto_profile_dialog);
        AppCompatButton btnAddProfile = rootView.findViewById(R.id.btn_auto_profile_create_profile);

        lvAutoProfileList.setAdapter(mAdapter);

        btnAddProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAutoProfileActivity(null);
            }
        });


        // The listener is attached before loading starts, so the first layout pass already
        // computes the height cap.
        lvAutoProfileList.addOnLayoutChangeListener(profileListLayoutListener);

       // Loader id 12 is created with null args; its results arrive in onLoadFinished, and the
       // loader is reused if it already exists.
       LoaderManager.getInstance(this).initLoader(12, null, this);

        return rootView;
    }
    /**
     * The dialog is dismissed first, then settings are opened. A null profile means create a new
     * one. For an existing profile, the intent carries its id and a flag that is true when the
     * list holds more than one profile.
     */
    private void goToAutoProfileActivity(AutoProfile profile) {
        AutoProfileDialogFragment.this.dismiss();
        Intent intent = new Intent(getContext(), AutoProfileSettingsActivity.class);
        if (profile != null) {
            intent.putExtra("ARGS_KEY_AUTO_PROFILE_ID", profile.getId());
            intent.putExtra("ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD", (mAdapter.mAutoProfileList.size() > 1));
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, the dialog's dismiss message would otherwise fire when the
        // view is torn down on rotation and remove the fragment. Clearing it keeps the dialog
        // alive.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<List<AutoProfile>> onCreateLoader(int id, @Nullable Bundle args) {
        // The application's base context is used, so the loader holds no reference to the hosting
        // activity.
        return new AutoProfileLoader<>(App.getInstance().getBaseContext(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<AutoProfile>> loader, List<AutoProfile> data) {
        // With fewer than four profiles the list returns to wrap-content and the listener
        // detaches. Otherwise, if the cap has not been computed yet, the listener is attached
        // again so the next layout can size the list.
        if (profileListLayoutListener != null) {
            mAdapter.setAutoProfileList(data);
            if (data.size() < profileListLayoutListener.countVisibleItems) {
                profileListLayoutListener.resetLayoutParam();
            } else {
                if (profileListLayoutListener.heightContainer == 0) {
                    lvAutoProfileList.addOnLayoutChangeListener(profileListLayoutListener);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<AutoProfile>> loader) {
        // Clears the rows so the adapter keeps no stale data once the loader is reset.
        mAdapter.setAutoProfileList(new ArrayList<AutoProfile>());
    }

    @Override
    public void onResume() {
        // Checked before super so that a pending close request takes effect as soon as the dialog
        // returns to the foreground.
        if (!isNeedShow) {
            dismiss();
        }
        super.onResume();
    }


    class AutoProfileAdapter extends BaseAdapter {
        private List<AutoProfile> mAutoProfileList = new ArrayList<>();

        public AutoProfileAdapter() {
        }

        @Override
        public int getCount() {
            return mAutoProfileList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAutoProfileList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions, so they are not stable when the list changes.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View rootView = view;

            final AutoProfile autoProfile = mAutoProfileList.get(position);

            // Recycled rows are reused as they are; every bind still looks up the views and
            // attaches a new touch listener.
            if (view == null) {
                rootView = LayoutInflater.from(App.getInstance().getBaseContext()).
                        inflate(R.layout.iteme_dialog_auto_profile, viewGroup, false);
            }
            TextView tvName = rootView.findViewById(R.id.tv_item_auto_profile_name);
            TextView tvBrandName = rootView.findViewById(R.id.tv_item_auto_profile_brand_name);
            TextView tvFuelAndCapacity = rootView.findViewById(R.id.tv_item_auto_profile_capacity);
            ImageView ivEdit = rootView.findViewById(R.id.iv_item_auto_profile_edit);
            ImageView ivSelected = rootView.findViewById(R.id.iv_item_auto_profile_select);

            tvName.setText(autoProfile.getName());
            tvBrandName.setText(getEnhancedProfileForBrand(autoProfile.getBrand(), autoProfile.getEnhancedProfileName()));
            tvFuelAndCapacity.setText(getFuelAndCapacity(autoProfile.getFuelTypeName(), autoProfile.getCapacity()));

            // Only the row whose id equals the active profile's id shows the check mark; INVISIBLE
            // keeps the icon's space so rows stay aligned.
            if (ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId().equals(autoProfile.getId())) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.INVISIBLE);
            }


            // This one listener reacts on ACTION_UP. The edit icon opens settings, any other
            // view activates the profile, and every event is consumed so no click follows.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        if (view.getId() == R.id.iv_item_auto_profile_edit) {
                            goToAutoProfileActivity(autoProfile);
                        } else {
                            ActiveVehicleProfile.getInstance().setActiveVehicleProfile(autoProfile);
                        }
                        AutoProfileDialogFragment.this.dismiss();
                        return true;
                    }
                    // Returning true on ACTION_DOWN as well is what keeps the later ACTION_UP
                    // coming to this listener.
                    return true;
                }
            };

            // The listener is set on the row and on each direct child, so a touch on any of them
            // reaches it; deeper descendants are not covered, and the row root is cast to
            // ViewGroup.
            rootView.setOnTouchListener(onTouchListener);
            for (int i = 0; i < ((ViewGroup)rootView).getChildCount(); i++){
                final View childChildView = ((ViewGroup) rootView).getChildAt(i);
                childChildView.setOnTouchListener(onTouchListener);

            }

            return rootView;
        }

        /**
         * Stores the given list reference as it is and asks the ListView to rebind.
         */
        public void setAutoProfileList(List<AutoProfile> autoProfileList) {
            this.mAutoProfileList = autoProfileList;
            notifyDataSetChanged();
        }
    }

    class AutoProfileLayoutListener implements View.OnLayoutChangeListener {
        /**
         * An unspecified measure spec lets each row report its natural height.
         */
        private final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        /**
         * Row threshold: below this count the list keeps wrap-content; at or above it, the list
         * height is fixed to this many rows.
         */
        int countVisibleItems = 4;
        /**
         * The height cap in pixels; 0 means it has not been computed yet.
         */
        int heightContainer = 0;

        /**
         * Returns 0 when the fragment is detached. Example: a 1920 px tall display gives a cap of
         * 1056.
         */
        private int getDisplayHeight() {
            if (AutoProfileDialogFragment.this.getActivity() == null) {
                return 0;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();

            AutoProfileDialogFragment.this
                    .getActivity()
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // the list may take up to 55% of the screen height
            return (int) (displayMetrics.heightPixels * 0.55);
        }

        /**
         * Builds fresh row views through the adapter, passing a null convertView, measures each
         * one unbounded and adds up their heights.
         */
        private int getItemHeightOfListView(int items) {
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < items; itemPos++) {
                View item = mAdapter.getView(itemPos, null, lvAutoProfileList);
                item.measure(UNBOUNDED, UNBOUNDED);
                totalItemsHeight += item.getMeasuredHeight();
            }
            return totalItemsHeight;
        }

        private void resetLayoutParam() {
            setLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * If the height fits under the cap, it is applied and the listener stops listening.
         * Otherwise the cap is applied and the listener stays. With a cap of 1056, rows totalling
         * 600 give 600 and detach, and 1200 gives 1056 and keeps listening. WRAP_CONTENT is
         * negative, so it always fits.
         */
        private void setLayoutParam(int resultH) {
            if (resultH <= heightContainer) {
                lvAutoProfileList.removeOnLayoutChangeListener(this);
            } else {
                resultH = heightContainer;
            }
            ViewGroup.LayoutParams layoutParams = lvAutoProfileList.getLayoutParams();
            layoutParams.height = resultH;
            lvAutoProfileList.setLayoutParams(layoutParams);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The cap is computed lazily on the first layout, when the activity's window is
            // available.
            if (heightContainer == 0) {
                heightContainer = getDisplayHeight();
            }

            if (lvAutoProfileList.getCount() < countVisibleItems) {
                return;
            }

            // Measures at most four rows, so longer lists are sized to four rows and scroll the
            // rest.
            int resultH = lvAutoProfileList.getCount() > countVisibleItems
                    ? getItemHeightOfListView(countVisibleItems)
                    : getItemHeightOfListView(lvAutoProfileList.getCount());

            setLayoutParam(resultH);
        }
    }
}
