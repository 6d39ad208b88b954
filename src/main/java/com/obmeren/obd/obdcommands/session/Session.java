/*
 * Holds the state of one OBD connection as a process-wide singleton. init builds the single
 * instance from a context, session id, protocol and ECU array, getInstance hands it out, and clean
 * drops it so init can run again. The protocol and ECU list are fixed at creation. The fuel
 * consumption map, the last connection command list and the header cache can change for the life
 * of the session.
 */
package com.obmeren.obd.obdcommands.session;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;

import java.util.HashMap;
import java.util.Map;

public class Session {
    private static final String TAG = Session.class.getSimpleName();
    /**
     * Null until init succeeds and again after clean; getInstance returns it as is, so callers
     * must handle null.
     */
    private static Session INSTANCE;
    private final Context appContext;
    private final String id;
    private final ObdProtocol protocol;
    private final Ecu[] ecuArray;
    /**
     * Stays null until setFuelConsumptionTypeMap is called.
     */
    private Map<String, FuelConsumptionType> fuelConsumptionTypeMap;
    /**
     * Public and mutable, so any caller can read or fill it directly; its contents live as long as
     * this session instance.
     */
    public HashMap<String, Boolean> customCommandUsingHeaderCache = new HashMap<>();
    /**
     * Starts empty rather than null.
     */
    private String lastConnectionCmdList = "";

    private Session(final Context context, final String id,
                    final ObdProtocol protocol, final Ecu[] ecuArray) {
        this.appContext = context;
        this.id = id;
        this.protocol = protocol;
        this.ecuArray = ecuArray;
    }

    public static void clean() {
        INSTANCE = null;
    }

    public static Session getInstance() {
        return INSTANCE == null ? null : INSTANCE;
    }

    public static Session init(final Context context, final String id,
                               final ObdProtocol protocol, final Ecu[] ecuArray) {
        // A second init without clean in between throws, so an existing session is never silently
        // replaced.
        if (INSTANCE != null) {
            throw new IllegalStateException("Session is already initialized");
        }

        return (INSTANCE = new Session(context, id, protocol, ecuArray));
    }

    public Context getAppContext() {
        return appContext;
    }

    public Ecu[] getEcuArray() {
        return ecuArray;
    }

    /**
     * Scans in array order and returns the first ECU whose id equals idStr, or null when none
     * matches.
     */
    public Ecu getEcuBuId(final String idStr) {
        for (final Ecu ecu : ecuArray) {
            if (ecu.getId().equals(idStr)) {
                return ecu;
            }
        }

        return null;
    }

    public String[] getEcuNames() {
        // A null ECU array yields an empty array, and the names keep the order of ecuArray.
        if (ecuArray == null) {
            return new String[0];
        }
        final String[] result = new String[ecuArray.length];
        for (int idx = 0; idx < ecuArray.length; idx++) {
            result[idx] = ecuArray[idx].getName();
        }

        return result;
    }

    public Map<String, FuelConsumptionType> getFuelConsumptionTypeMap() {
        return fuelConsumptionTypeMap;
    }

    public String getId() {
        return id;
    }

    public String getLastConnectionCmdList() {
        return lastConnectionCmdList;
    }

    public ObdProtocol getProtocol() {
        return protocol;
    }

    public void setFuelConsumptionTypeMap(Map<String, FuelConsumptionType> fuelConsumptionTypeMap) {
        this.fuelConsumptionTypeMap = fuelConsumptionTypeMap;
    }

    public void setLastConnectionCmdList(String lastConnectionCmdList) {
        this.lastConnectionCmdList = lastConnectionCmdList;
    }

    @Override
    public String toString() {
        // For id "abc" and three ECUs this gives "Session_abc_", then the protocol value, then
        // "_3".
        return "Session_" + id + "_" + protocol.getValue() + "_" + ecuArray.length;
    }
}
