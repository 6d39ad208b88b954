/*
 * Adds a background drawable resource id to the question model, with NUN_RES meaning keep the
 * default background; its one constructor starts with no default answer and no content.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings.model;

import java.util.LinkedHashMap;

public class ConnectionDeviceStyleModel extends ConnectionDeviceModel {

    public static final int NUN_RES = -1;

    private int resStyle;

    public ConnectionDeviceStyleModel(int resStyle, int key, String question, LinkedHashMap<Integer, String> answerMap) {
        super(key, question, answerMap);
        this.resStyle = resStyle;
    }

    public int getResStyle() {
        return resStyle;
    }
}
