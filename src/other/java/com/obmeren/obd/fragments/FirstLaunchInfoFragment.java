/*
 * A fragment that shows a static information text. onCreateView inflates the layout without
 * attaching it to the container, and onViewCreated fills the message view with four string
 * resources joined by blank lines.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obmeren.obd.R;

public class FirstLaunchInfoFragment extends Fragment {


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public FirstLaunchInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_launch_info, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The view is looked up here because it exists only after onCreateView has returned the
        // inflated layout.
        TextView frTvMessage = v.findViewById(R.id.tv_message);
        // Joining with "\n\n" leaves one empty line between each pair of the four items.
        String message = getResources().getString(R.string.txt_inform_working_app_message_item_one) +
                "\n\n" +
                getResources().getString(R.string.txt_inform_working_app_message_item_two) +
                "\n\n" +
                getResources().getString(R.string.txt_inform_working_app_message_item_three) +
                "\n\n" +
                getResources().getString(R.string.txt_inform_working_app_message_item_four);
        frTvMessage.setText(message);
    }
}
