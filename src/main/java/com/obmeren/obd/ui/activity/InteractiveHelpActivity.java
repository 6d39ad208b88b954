/*
 * Shows a swipeable series of help pages and moves the user toward the system battery-optimization
 * settings. Each page is built from an image and a message that are paired by index. The pager,
 * the button's label and the button's action all follow the adapter's current position. On the
 * last page the label switches, and a click then opens the settings screen instead of advancing;
 * the cross icon closes the activity.
 */
package com.obmeren.obd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.R;
import com.obmeren.obd.ui.adapter.InteractiveHelpPagerAdapter;

import java.util.LinkedHashMap;

public class InteractiveHelpActivity extends BaseLocaleActivity {

    private ViewPager vpInteractiveHelp;
    private AppCompatButton btnToSetting;
    private ImageView imgCross;
    /**
     * Created in onCreate before any listener is attached, so the null checks in the listeners do
     * not fail once the screen is set up.
     */
    private InteractiveHelpPagerAdapter adapter;


    /**
     * Pairs each drawable with the message at the same index of the string array, so resource
     * order decides page order; the LinkedHashMap keeps that insertion order for the adapter.
     */
    private LinkedHashMap<Integer, String> intiInteractiveHelps() {
        int[] images = new int[]{R.drawable.interactive_help_step_1,
                R.drawable.interactive_help_step_2};
        String[] message = getResources().getStringArray(R.array.interactive_help_messages);
        LinkedHashMap<Integer, String> interactiveHelp = new LinkedHashMap<Integer, String>(message.length);
        for (int i = 0; i < message.length; i++) {
            interactiveHelp.put(images[i], message[i]);
        }
        return interactiveHelp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_help);
        // The page content is fixed here, once per activity creation, from resources.
        adapter = new InteractiveHelpPagerAdapter(getSupportFragmentManager(), intiInteractiveHelps());
        imgCross = findViewById(R.id.iv_cross);
        vpInteractiveHelp = findViewById(R.id.vp_interactive_help);
        btnToSetting = findViewById(R.id.btn_to_settings);
        vpInteractiveHelp.setAdapter(adapter);
        // Starts with the "next" label because the pager opens on the first page; onPageSelected
        // updates it afterwards.
        btnToSetting.setText(getResources().getString(R.string.text_next));
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vpInteractiveHelp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    // Every page before the last shows "next" and the last shows the settings
                    // label; for example, with getCount() of 2, position 0 gets "next" and
                    // position 1 gets the settings text.
                    if (position < adapter.getCount() - 1) {
                        btnToSetting.setText(getResources().getString(R.string.text_next));
                    } else {
                        btnToSetting.setText(getResources().getString(R.string.text_to_settings));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    int position = vpInteractiveHelp.getCurrentItem();
                    // Uses the same last-page test as onPageSelected, so the label and the click
                    // action always agree.
                    if (position < adapter.getCount() - 1) {
                        vpInteractiveHelp.setCurrentItem(++position);
                    } else {
                        // NEW_TASK is added to the intent that opens the system list of apps with
                        // battery-optimization exemptions.
                        Intent intentOptimization = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starts the settings screen only if some activity can handle the intent;
                        // otherwise the click does nothing.
                        if (intentOptimization.resolveActivity(getPackageManager()) != null) {
                            startActivity(intentOptimization);
                        }
                    }
                }
            }
        });

    }
}
