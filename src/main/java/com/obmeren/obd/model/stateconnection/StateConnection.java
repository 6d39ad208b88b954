/*
 * Connection states, each carrying a name, two string resources (the button label and the status
 * text) and three color resource ids for status, icons and button. connectionWait uses the same
 * resources as connect and differs only in its name. Strings are resolved through the App
 * singleton's base context at call time, while colors are returned as raw resource ids.
 */
package com.obmeren.obd.model.stateconnection;

import com.obmeren.obd.App;
import com.obmeren.obd.R;

public enum StateConnection {
    connect("connect", R.string.txt_bnt_main_replace_to_disconnect, R.string.text_status_connection_on, R.color.item_green, R.color.item_green, R.color.red),
    connectionWait("connectionWait", R.string.txt_bnt_main_replace_to_disconnect, R.string.text_status_connection_on, R.color.item_green, R.color.item_green, R.color.red),
    disconnect("disconnect", R.string.txt_bnt_main_replace_to_connect, R.string.text_status_connection_off, R.color.red, R.color.description_white, R.color.accent_color);

    /**
     * Separate from Enum.name(), though each constant passes a value equal to its own constant
     * name.
     */
    private final String name;
    private final int connection;
    private final int status;
    private final int statusColor;
    private final int iconsColor;
    private final int btnColor;

    StateConnection(String name, int connection, int status, int statusColor, int iconsColor, int btnColor) {
        this.name = name;
        this.connection = connection;
        this.status = status;
        this.statusColor = statusColor;
        this.iconsColor = iconsColor;
        this.btnColor = btnColor;
    }

    public int getBtnColor() {
        return btnColor;
    }

    /**
     * Returns the button label text, switching to disconnect when connected and to connect when
     * disconnected.
     */
    public String getConnection() {
        return App.getInstance().getBaseContext().getResources().getString(this.connection);
    }

    public int getIconsColor() {
        return iconsColor;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the status text; connect and connectionWait both give the "on" text.
     */
    public String getStatus() {
        return App.getInstance().getBaseContext().getResources().getString(this.status);
    }

    public int getStatusColor() {
        return statusColor;
    }
}
