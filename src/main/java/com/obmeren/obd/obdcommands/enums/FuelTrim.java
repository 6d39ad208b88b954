/*
 * Maps eight fuel-trim readings to an OBD service 01 PID number, a byte position, a short label
 * and a string resource. PIDs 6 to 9 are each shared by two constants, which differ only in
 * byteNumber (0 or 1). A static map filled at class load lets fromValue find a constant by its PID
 * number.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

import java.util.HashMap;
import java.util.Map;

public enum FuelTrim {
    SHORT_TERM_BANK_1(6, 0, "SHRTFT1", R.string.pid_0106_shrtft_1),
    SHORT_TERM_BANK_3(6, 1, "SHRTFT3", R.string.pid_0106_shrtft_3),
    LONG_TERM_BANK_1(7, 0, "LONGFT1", R.string.pid_0107_longft_1),
    LONG_TERM_BANK_3(7, 1, "LONGFT3", R.string.pid_0107_longft_3),
    SHORT_TERM_BANK_2(8, 0, "SHRTFT2", R.string.pid_0108_shrtft_2),
    SHORT_TERM_BANK_4(8, 1, "SHRTFT4", R.string.pid_0108_shrtft_4),
    LONG_TERM_BANK_2(9, 0, "LONGFT2", R.string.pid_0109_longft_2),
    LONG_TERM_BANK_4(9, 1, "LONGFT4", R.string.pid_0109_longft_4);

    /**
     * Keyed by PID value. Two constants share each key, so the one declared later replaces the
     * earlier one: fromValue(6) returns SHORT_TERM_BANK_3.
     */
    private static Map<Integer, FuelTrim> map = new HashMap<Integer, FuelTrim>();
    private final int value;
    private int byteNumber;
    private final String shortName;
    private int commandName;

    FuelTrim(int value, int byteNumber, String shortName, int commandName) {
        this.value = value;
        this.byteNumber = byteNumber;
        this.shortName = shortName;
        this.commandName = commandName;
    }

    static {
        for (FuelTrim fuelTrim : FuelTrim.values()) {
            map.put(fuelTrim.getValue(), fuelTrim);
        }
    }

    /**
     * Returns null for any value other than 6 through 9.
     */
    public static FuelTrim fromValue(int mode) {
        return map.get(mode);
    }

    public int getValue() {
        return value;
    }

    public int getByteNumber() {
        return byteNumber;
    }

    public int getCommandName() {
        return commandName;
    }

    /**
     * Pads with a single "0", which is correct only for one-digit values: 7 gives "01 07".
     */
    public final String buildObdCommand() {
        return new String("01 0" + this.value);
    }

    public String getShortName() {
        return shortName;
    }
}
