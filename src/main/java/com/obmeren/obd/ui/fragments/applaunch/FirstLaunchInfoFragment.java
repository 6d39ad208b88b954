/*
 * Inflates a fixed information layout and fills its message view with three string resources
 * separated by blank lines.
 */
package com.obmeren.obd.ui.fragments.applaunch;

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager, not the inflater, attach the view to the
        // container.
        return inflater.inflate(R.layout.fragment_first_launch_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvMessage = view.findViewById(R.id.tv_message);
            // Joins the items named one, two and four in that order, with "\n\n" between each pair
            // so that a blank line shows between them.
            String txt = getResources().getString(R.string.txt_inform_working_app_message_item_one) + "\n\n"
                    + getResources().getString(R.string.txt_inform_working_app_message_item_two) + "\n\n"

            + getResources().getString(R.string.txt_inform_working_app_message_item_four);
            tvMessage.setText(txt);
    }
}
