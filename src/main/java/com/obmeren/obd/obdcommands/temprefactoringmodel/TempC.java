/*
 * Looks up the session singleton and returns the first entry of its ECU array as the active ECU.
 */
package com.obmeren.obd.obdcommands.temprefactoringmodel;

import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;

public class TempC {

    /**
     * Fails fast rather than returning null: a missing session, a null array or an empty array
     * each throw.
     */
    public static Ecu tempGetActiveEcu() {
        if (Session.getInstance() == null) {
            throw new NullPointerException("Warning! Session is null");
        }
        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        if (ecuArray == null) {
            throw new IllegalStateException("ecuArray is null");
        }
        if (ecuArray.length == 0) {
            throw new IllegalStateException("ecuArray is empty");
        }
        return ecuArray[0];
    }
}
