/*
 * Shows FirstLaunchInfoFragment in the layout's content container and offers one action-bar item.
 * Choosing that item starts DefaultAutoSettingsActivity and closes this screen.
 */
package com.obmeren.obd.ui.activity.applaunch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obmeren.obd.R;
import com.obmeren.obd.databinding.ActivityInformationOnWorkingAppBinding;
import com.obmeren.obd.ui.activity.BaseLocaleActivity;
import com.obmeren.obd.ui.activity.DefaultAutoSettingsActivity;
import com.obmeren.obd.ui.fragments.applaunch.FirstLaunchInfoFragment;

/**
 * First start of the app: tells how the app works, then "Next" opens the first step of the
 * first-launch settings, the default vehicle profile.
 */
public class FirstAppLaunchActivity extends BaseLocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInformationOnWorkingAppBinding binding = ActivityInformationOnWorkingAppBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // After a configuration change the fragment manager restores the fragment itself, so it is
        // added only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.content.getId(), new FirstLaunchInfoFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show, and it holds the Next item handled below.
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next_item) {
            // Back from the wizard does not return here.
            startActivity(new Intent(this, DefaultAutoSettingsActivity.class));
            finish();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
