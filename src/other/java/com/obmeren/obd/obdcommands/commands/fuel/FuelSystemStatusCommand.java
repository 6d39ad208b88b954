/*
 * Decodes the two fuel system status bytes into one string resource per system.
 * super.performCalculations fills bitEncodedRepresentation, then bits 0 to 7 are scanned for
 * system 1 and bits 8 to 12 for system 2; a system gets a description only when exactly one of its
 * bits is set. getFormattedResult reads the chosen resources back as two labelled lines.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;
import android.content.res.Resources;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * Fuel System Status. Fuel System #1 and #2.  Bit encoded
 */

public class FuelSystemStatusCommand extends BaseBitEncodedCommand {

    /**
     * String resource ids chosen in performCalculations; they hold 0 until a reply is processed.
     */
    private int statusSystem1;
    private int statusSystem2;
    /**
     * Bit position behind each status, relative to the system's first bit, or -1 when no single
     * bit was set.
     */
    private int system1StatusIndex;
    private int system2StatusIndex;

    public FuelSystemStatusCommand() {
        super(CommandPids.FuelSystemStatusCommand_0103.getPid());
    }

    @Override
    protected void performCalculations() {
        super.performCalculations();

        // Initialize to no data
        statusSystem1 = R.string.fuel_system_status_no_data;
        system1StatusIndex = -1;

        boolean foundSystem1 = false;
        for (int i = 0; i < 8; i++) {
            if (bitEncodedRepresentation.get(i)) {
                // The first set bit picks the description; any later set bit resets it to no data
                // and keeps it there because foundSystem1 stays true, so zero or several set bits
                // both give no data.
                if (!foundSystem1) {
                    statusSystem1 = getStatusDescription(i);
                    system1StatusIndex = i;
                    foundSystem1 = true;
                } else {
                    statusSystem1 = R.string.fuel_system_status_no_data;
                    system1StatusIndex = -1;
                }
            }
        }

        statusSystem2 = R.string.fuel_system_status_no_data;
        system2StatusIndex = -1;
        boolean foundSystem2 = false;
        // Only bits 8 to 12 are scanned, shifted down by 8 so they share the same mapping; bits 13
        // to 15 are ignored.
        for (int i = 8; i < 13; i++) {
            if (bitEncodedRepresentation.get(i)) {
                if (!foundSystem2) {
                    statusSystem2 = getStatusDescription(i - 8);
                    system2StatusIndex = i - 8;
                    foundSystem2 = true;
                } else {
                    statusSystem2 = R.string.fuel_system_status_no_data;
                    system2StatusIndex = -1;
                }
            }
        }
    }

    /**
     * Get the status description based on bit flag
     *
     * @param bit the bit that was set
     * @return string resource id of the description
     */
    private int getStatusDescription(int bit) {
        switch (bit) {
            case 0:
                return R.string.fuel_system_status_1;
            case 1:
                return R.string.fuel_system_status_2;
            case 2:
                return R.string.fuel_system_status_4;
            case 3:
                return R.string.fuel_system_status_8;
            case 4:
                return R.string.fuel_system_status_16;
            // Bits 5 to 7 of system 1 land here, so their description is no data even though the
            // index field still records the bit.
            default:
                return R.string.fuel_system_status_no_data;
        }
    }

    @Override
    public String getFormattedResult(Context ctx) {
        String sys1;
        String sys2;

        try {
            sys1 = ctx.getString(R.string.fuel_system_status_fuel_system_1) + " " + ctx.getString(statusSystem1);
        } catch (Resources.NotFoundException e) {
            sys1 = ctx.getString(R.string.fuel_system_status_fuel_system_1) + " "
                    + ctx.getString(R.string.fuel_system_status_no_data);
        }

        try {
            sys2 = ctx.getString(R.string.fuel_system_status_fuel_system_2) + " " + ctx.getString(statusSystem2);
        } catch (Resources.NotFoundException e) {
            sys2 = ctx.getString(R.string.fuel_system_status_fuel_system_2) + " "
                    + ctx.getString(R.string.fuel_system_status_no_data);
        }

        return sys1 + "\n" + sys2;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.fuel_system_status_01_03);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String newCmd = "4" + cmd.substring(1);
        return new String[] {newCmd + " 04 00"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getName() {
        return "FuelSystemStatusCommand ";
    }
}
