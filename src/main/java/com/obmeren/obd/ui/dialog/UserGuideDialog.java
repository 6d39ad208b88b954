/*
 * Shows one entry of a UserGuideMenu as a paged dialog with a title and a description. Next and
 * Previous each open a new UserGuideDialog at the position one higher or one lower, then close the
 * current one, so only one page is shown at a time. Cancel only closes the current page.
 */
package com.obmeren.obd.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.obmeren.obd.R;
import com.obmeren.obd.model.menu.MenuListItem;
import com.obmeren.obd.model.menu.UserGuideMenu;

public class UserGuideDialog extends AlertDialog implements View.OnClickListener {

  private final String ANSWERS_USER_GUIDE = "USER_GUIDE_242";
  final UserGuideMenu menuItems;
  /**
   * This index must lie between 0 and size minus 1, because onCreate passes it straight to
   * menuItems.get.
   */
  final int position;

  public UserGuideDialog(Context context, UserGuideMenu menuItems, final int position) {
    super(context);
    this.menuItems = menuItems;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.btn_next:
        new UserGuideDialog(getContext(), menuItems, position + 1).show();
        break;
      case R.id.btn_previous:
        new UserGuideDialog(getContext(), menuItems, position - 1).show();
        break;
    }
    // This runs for every button, including Cancel, which has no case above and so only closes
    // this page.
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_user_guide);
    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    TextView tvDescription = (TextView) findViewById(R.id.tv_description);
    AppCompatButton btnPrevious = (AppCompatButton) findViewById(R.id.btn_previous);
    AppCompatButton btnNext = (AppCompatButton) findViewById(R.id.btn_next);
    AppCompatButton btnCancel = (AppCompatButton) findViewById(R.id.btn_cancel);

    MenuListItem item = menuItems.get(position);
    tvTitle.setText(item.getTitle());
    tvDescription.setText(item.getDescription());
    btnCancel.setOnClickListener(this);
    btnPrevious.setOnClickListener(this);
    btnNext.setOnClickListener(this);

    // Disabling the end buttons keeps the next position in range. For a three-item menu, position
    // 2 disables Next, and a one-item menu disables both buttons.
    if(position == 0){
      btnPrevious.setEnabled(false);
    }
    if(position == menuItems.size() - 1){
      btnNext.setEnabled(false);
    }
  }
}
