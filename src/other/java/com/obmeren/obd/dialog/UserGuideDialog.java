/*
 * Pages through user guide entries one dialog at a time, and each dialog shows the title and
 * description of the entry at its position. Previous and Next do not update the views in place.
 * Instead they open a new dialog for the neighbouring position, sharing the same menu list. Every
 * click then dismisses the current dialog.
 */
package com.obmeren.obd.dialog;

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
    private final String ANSWERS_USER_GUIDE = "USER_GUIDE" + "_177";

    /**
     * Shared unchanged by every dialog in the chain, and position must lie between 0 and size
     * minus 1 for the get below.
     */
    final UserGuideMenu menuItems;
    final int position;

    public UserGuideDialog(Context context, UserGuideMenu menuItems, int position) {
        super(context);
        this.menuItems = menuItems;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_guide);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDescr = findViewById(R.id.tv_description);
        AppCompatButton btnPrevious = findViewById(R.id.btn_previous);
        AppCompatButton btnNext = findViewById(R.id.btn_next);
        AppCompatButton btnCancel = findViewById(R.id.btn_cancel);

        MenuListItem menuItem = menuItems.get(position);
        tvTitle.setText(menuItem.getTitle());
        tvDescr.setText(menuItem.getDescription());

        btnCancel.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Disabling the end buttons keeps position - 1 and position + 1 inside the list. With a
        // single entry, both are disabled.
        if (position == 0) {
            btnPrevious.setEnabled(false);
        }
        if (position == menuItems.size() - 1) {
            btnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_previous:
                // The replacement dialog is shown before this one is dismissed at the end of
                // onClick.
                new UserGuideDialog(getContext(), menuItems, position - 1).show();
                break;
            case R.id.btn_next:
                new UserGuideDialog(getContext(), menuItems, position + 1).show();
                break;
            default:
                break;
        }

        // Reached for every button, including Cancel, which falls to the default case and only
        // dismisses.
        dismiss();
    }
}
