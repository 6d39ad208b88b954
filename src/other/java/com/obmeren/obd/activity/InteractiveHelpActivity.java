/*
 * Walks the user through illustrated help pages in a ViewPager. On the last page it sends them to
 * the system's battery optimization settings. Each page pairs a drawable with a message, and these
 * pairs are built by intiInteractiveHelps and passed to the pager adapter. One button does two
 * jobs: it moves to the next page, or on the last page it launches the settings screen. The page
 * listener keeps the button's label in step with the current page, and the cross icon closes the
 * activity.
 */
package com.obmeren.obd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.InteractiveHelpPagerAdapter;

import java.util.LinkedHashMap;

/**
 * Class show Interactive Help
 *
 */

public class InteractiveHelpActivity extends BaseLocaleActivity {

    private ImageView imgCross;
    private ViewPager vpInteractiveHelp;
    private AppCompatButton btnToSetting;
    private InteractiveHelpPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_help);
        // The adapter is created before the views are looked up, so it already exists when the
        // page listener and button handler check it.
        adapter = new InteractiveHelpPagerAdapter(getSupportFragmentManager(),
                intiInteractiveHelps());
        imgCross = (ImageView)findViewById(R.id.iv_cross);
        vpInteractiveHelp = (ViewPager)findViewById(R.id.vp_interactive_help);
        btnToSetting = (AppCompatButton)findViewById(R.id.btn_to_settings);

        vpInteractiveHelp.setAdapter(adapter);
        // Starts with the "next" label because the pager opens on its first page.
        btnToSetting.setText(getResources().getString(R.string.text_next));

        imgCross.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vpInteractiveHelp.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(adapter != null){
                    // With a count of 2, page 0 shows "next" and page 1, the last, shows the label
                    // for going to settings.
                    if(position < adapter.getCount()-1){
                        btnToSetting.setText(getResources().getString(R.string.text_next));
                    }else{
                        btnToSetting.setText(getResources().getString(R.string.text_to_settings));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnToSetting.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter != null){
                    int position = vpInteractiveHelp.getCurrentItem();
                    // This uses the same last-page test as the page listener, so the action always
                    // matches the label on the button.
                    if(position < adapter.getCount()-1){
                        vpInteractiveHelp.setCurrentItem(position+1);
                    }else{
                        // NEW_TASK opens the system settings screen as its own task.
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no activity on the device handles this action, the tap does nothing
                        // instead of throwing an error.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pairs icons[i] with messages[i] by index. LinkedHashMap keeps insertion order, so the pages
     * appear in array order. Each drawable ID is a key, so reusing an icon would overwrite its
     * earlier page.
     */
    private LinkedHashMap<Integer, String> intiInteractiveHelps() {
        int[] icons = new int[]{R.drawable.interactive_help_step_1,
                R.drawable.interactive_help_step_2
               };
        String messages[] = getResources().getStringArray(R.array.interactive_help_messages);
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<Integer, String>(messages.length);
        for (int i=0; i< messages.length; ++i){
            linkedHashMap.put(icons[i], messages[i]);
        }

        return linkedHashMap;
    }

}
