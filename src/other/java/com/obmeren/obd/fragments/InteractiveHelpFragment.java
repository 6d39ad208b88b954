/*
 * A fragment that shows one help page made of an image resource and an HTML-formatted message.
 * getInstance stores both values in the arguments Bundle, onCreate copies them into fields, and
 * onCreateView inflates the layout and binds those fields to its image and text views. The fields
 * must be filled in onCreate before onCreateView runs initView.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmeren.obd.R;

public class InteractiveHelpFragment extends Fragment {
    private static final String IMAGE_RES_KEY = "IMAGE_RES_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";


    private ImageView imgScreenSetting;
    private TextView tvMessage;

    private int imgRes;
    private String message;

    /**
     * The values travel through setArguments rather than constructor fields, so they are still
     * there when the framework recreates the fragment.
     */
    public static InteractiveHelpFragment getInstance(int imgRes, String message) {
        InteractiveHelpFragment interactiveHelpFragment = new InteractiveHelpFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_RES_KEY, imgRes);
        args.putString(MESSAGE_KEY, message);
        interactiveHelpFragment.setArguments(args);
        return interactiveHelpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to the cross drawable or an empty message. If there are no
            // arguments at all, imgRes stays 0 and message stays null.
            imgRes = getArguments().getInt(IMAGE_RES_KEY, R.drawable.ic_cross);
            message = getArguments().getString(MESSAGE_KEY, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_help, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        imgScreenSetting = view.findViewById(R.id.fr_iv_screen_setting);
        tvMessage = view.findViewById(R.id.fr_tv_message);

        imgScreenSetting.setImageResource(imgRes);
        // The message is parsed as HTML, so any markup in it is rendered rather than shown as
        // literal text.
        tvMessage.setText(Html.fromHtml(message));
    }

}
