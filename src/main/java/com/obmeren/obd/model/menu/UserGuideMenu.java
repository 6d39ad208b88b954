/*
 * An ArrayList holding four user-guide entries in fixed order, each pairing an id, a title string
 * and its description text read from the Context at construction time.
 */
package com.obmeren.obd.model.menu;

import android.content.Context;
import android.text.TextUtils;

import com.obmeren.obd.R;

import java.util.ArrayList;

public class UserGuideMenu extends ArrayList<MenuListItem> {

    /**
     * The Context is only read here to resolve text; it isn't stored.
     */
    public UserGuideMenu(Context context) {
        super();

        // TextUtils.concat joins the two description parts into one CharSequence, keeping any
        // styling spans the resource text carries.
        add(new MenuListItem(R.id.user_guide_menu_intro,
                R.string.user_guide_menu_intro,
                TextUtils.concat(
                        context.getText(R.string.user_guide_menu_intro_description_1),
                        context.getText(R.string.user_guide_menu_intro_description_2)
                        )));

        add(new MenuListItem(R.id.user_guide_menu_connection_issue,
                R.string.user_guide_menu_connection_issue,
                context.getText(R.string.user_guide_menu_connection_issue_description)));

        add(new MenuListItem(R.id.user_guide_menu_clear_codes_issue,
                R.string.user_guide_menu_clear_codes_issue,
                context.getText(R.string.user_guide_menu_clear_codes_issue_description)));

        add(new MenuListItem(R.id.user_guide_menu_not_find_error,
                R.string.user_guide_menu_not_find_error,
                context.getText(R.string.user_guide_menu_not_find_error_description)));
    }
}
