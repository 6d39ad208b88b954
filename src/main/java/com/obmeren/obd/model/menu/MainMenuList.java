/*
 * An ArrayList of menu items that starts out holding a single app-settings entry with no
 * description.
 */
package com.obmeren.obd.model.menu;

import com.obmeren.obd.R;

import java.util.ArrayList;

public class MainMenuList extends ArrayList<MenuListItem> {

    public MainMenuList() {
        super();

        add(new MenuListItem(R.id.main_menu_app_settings, R.string.txt_btn_main_menu_settings));
    }
}
