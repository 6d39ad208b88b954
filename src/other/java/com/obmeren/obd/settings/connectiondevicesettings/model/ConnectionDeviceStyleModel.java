/*
 * Adds a background resource id for the answer buttons to the question model. It always uses the
 * form with no default answer and no embedded view.
 */
package com.obmeren.obd.settings.connectiondevicesettings.model;

import java.util.LinkedHashMap;

public class ConnectionDeviceStyleModel extends ConnectionDeviceModel {
    /**
     * This sentinel tells the style holder to leave the button background unchanged.
     */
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
