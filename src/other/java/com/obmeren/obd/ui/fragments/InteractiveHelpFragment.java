/*
 * Shows one help page made of an image and an HTML-formatted message. getInstance stores both in
 * the fragment's arguments Bundle, onCreate reads them back into fields, and onCreateView inflates
 * the layout and applies them. The fragment must therefore be created through getInstance for its
 * content to appear.
 */
package com.obmeren.obd.ui.fragments;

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
     * An empty public constructor lets the system recreate the fragment; the content travels in
     * the arguments, which are kept across recreation.
     */
    public InteractiveHelpFragment() {
    }

    public static InteractiveHelpFragment getInstance(int imgRes, String message) {
        InteractiveHelpFragment fragment = new InteractiveHelpFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_RES_KEY, imgRes);
        args.putString(MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to ic_cross and an empty message.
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
        // The message is parsed as HTML, so markup in the string is rendered rather than shown as
        // text.
        tvMessage.setText(Html.fromHtml(message));
    }
}
