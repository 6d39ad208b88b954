/*
 * Shows a fixed first-launch information page. The layout is inflated without attaching it to the
 * container, and once the view exists its message is set to four string resources.
 */
package com.obmeren.obd.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obmeren.obd.R;

public class FirstLaunchInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_launch_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // The four parts are joined with "\n\n", so each shows as its own paragraph with a blank
        // line between them.
        tvMessage.setText(getResources().getString(R.string.txt_inform_working_app_message_item_one)
                + "\n\n" + getResources().getString(R.string.txt_inform_working_app_message_item_two)
                + "\n\n" + getResources().getString(R.string.txt_inform_working_app_message_item_three)
                + "\n\n" + getResources().getString(R.string.txt_inform_working_app_message_item_four));
    }
}
