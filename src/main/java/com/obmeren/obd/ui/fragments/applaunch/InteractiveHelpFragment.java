/*
 * Displays one help page made of an image resource and an HTML-formatted message. The static
 * factory stores both values in the fragment's arguments, and onCreate copies them into fields.
 * onCreateView then inflates the layout and has initView bind the fields, so the fields are always
 * set before the views read them.
 */
package com.obmeren.obd.ui.fragments.applaunch;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obmeren.obd.R;

public class InteractiveHelpFragment extends Fragment {

  private static final String IMAGE_RES_KEY = "IMAGE_RES_KEY";
  private static final String MESSAGE_KEY = "MESSAGE_KEY";

  /**
   * The values are kept in the arguments bundle, not in constructor parameters, so the platform
   * can restore them when it recreates the fragment.
   */
  public static InteractiveHelpFragment getInstance(int imgRes, String message) {
    InteractiveHelpFragment fragment = new InteractiveHelpFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(IMAGE_RES_KEY, imgRes);
    bundle.putString(MESSAGE_KEY, message);
    fragment.setArguments(bundle);
    return fragment;
  }

  private ImageView imgScreenSetting;
  private TextView tvMessage;
  private int imgRes;
  private String message;

  private void initView(View view) {
    imgScreenSetting = view.findViewById(R.id.fr_iv_screen_setting);
    tvMessage = view.findViewById(R.id.fr_tv_message);
    imgScreenSetting.setImageResource(imgRes);
    // The message is parsed as HTML, so its tags appear as formatting rather than as raw text.
    tvMessage.setText(Html.fromHtml(message));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The defaults apply only when a key is absent from a non-null arguments bundle.
      imgRes = getArguments().getInt(IMAGE_RES_KEY, R.drawable.ic_cross);
      message = getArguments().getString(MESSAGE_KEY, "");
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_interactive_help, null);
    initView(view);

    return view;
  }
}
