/*
 * Builds the fixed menu of five reasons for contacting the developer. Each entry pairs a view id
 * with a string resource, and the list itself serves as the menu.
 */
package com.obmeren.obd.model.menu;

import com.obmeren.obd.R;

import java.util.ArrayList;

public class CauseContactToDeveloperMenu extends ArrayList<MenuListItem> {

    /**
     * Insertion order sets display order, so the localization entry comes last, after the other
     * entry.
     */
    public CauseContactToDeveloperMenu() {
        add(new MenuListItem(R.id.cause_contact_menu_connection_issue, R.string.cause_contact_menu_connection_issue));
        add(new MenuListItem(R.id.cause_contact_menu_report_bug, R.string.cause_contact_menu_report_bug));
        add(new MenuListItem(R.id.cause_contact_menu_request_new_functional, R.string.cause_contact_menu_request_new_functional));
        add(new MenuListItem(R.id.cause_contact_menu_other, R.string.cause_contact_menu_other));
        add(new MenuListItem(R.id.cause_contact_menu_help_localization, R.string.cause_contact_menu_help_localization));
    }
}
