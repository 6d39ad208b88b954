/*
 * Builds a fixed set of Ecu objects and the matching ObdProtocol for a chosen demo mode, so
 * callers can read them back through the two getters. Each constructor sets both fields once
 * through a private init method, and nothing in this class changes them afterwards.
 */
package com.obmeren.obd.obdcommands.utils.units;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Ecu;

public class DemoModeManager {
    private Ecu[] ecuArray;
    private ObdProtocol protocol;

    public enum DemoMode {
        KWP, CAN, CAN29, SAE_J1850_VPW
    }

    /**
     * A null demoMode makes the switch throw NullPointerException.
     */
    public DemoModeManager(DemoMode demoMode) {
        switch (demoMode) {
            case KWP:
                initKwp();
                break;
            case CAN:
                initCan();
                break;
            case CAN29:
                initCan29();
                break;
            case SAE_J1850_VPW:
                initSAEJ1850VPW();
                break;
        }
    }

    /**
     * Only CAN mode uses connectedEcuAddr, building a single ECU from it; the other modes give the
     * same result as the one-argument constructor.
     */
    public DemoModeManager(DemoMode demoMode, String connectedEcuAddr) {
        switch (demoMode) {
            case KWP:
                initKwp();
                break;
            case CAN:
                initCan(connectedEcuAddr);
                break;
            case CAN29:
                initCan29();
                break;
            case SAE_J1850_VPW:
                initSAEJ1850VPW();
                break;
        }
    }

    private void initCan() {
        ecuArray = new Ecu[2];
        ecuArray[0] = new Ecu("7E8", "ECU-7E8");
        ecuArray[1] = new Ecu("7E9", "ECU-7E9");
        protocol = ObdProtocol.ISO_15765_4_CAN;
    }

    /**
     * The address is used as given, inside the name as well, so "7E8" yields an Ecu named
     * "ECU-7E8".
     */
    private void initCan(String connectedEcuAddr) {
        ecuArray = new Ecu[1];
        ecuArray[0] = new Ecu(connectedEcuAddr, "ECU-" + connectedEcuAddr);
        protocol = ObdProtocol.ISO_15765_4_CAN;
    }

    private void initCan29() {
        ecuArray = new Ecu[2];
        ecuArray[0] = new Ecu("18DAF110", "ECU-18DAF110");
        ecuArray[1] = new Ecu("18DAF111", "ECU-18DAF111");
        protocol = ObdProtocol.ISO_15765_4_CAN_B;
    }

    private void initKwp() {
        ecuArray = new Ecu[1];
        ecuArray[0] = new Ecu("10", "ECU-10");
        protocol = ObdProtocol.ISO_14230_4_KWP;
    }

    private void initSAEJ1850VPW() {
        ecuArray = new Ecu[2];
        ecuArray[0] = new Ecu("10", "ECU-10");
        ecuArray[1] = new Ecu("18", "ECU-18");
        protocol = ObdProtocol.SAE_J1850_VPW;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by later callers.
     */
    public Ecu[] getEcuArray() {
        return ecuArray;
    }

    public ObdProtocol getProtocol() {
        return protocol;
    }
}
