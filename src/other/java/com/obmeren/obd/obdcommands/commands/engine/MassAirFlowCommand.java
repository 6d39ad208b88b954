/*
 * Decodes the two-byte mass air flow reply into a base value and converts it through a unit
 * setting for output. performCalculations stores the base value; getFormattedResult and
 * getNumericResult apply mafUnitSettings to it, while getMAF returns it unconverted.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.MAF;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public class MassAirFlowCommand extends ObdCommand {

    /**
     * Stays at -1 until performCalculations runs.
     */
    private float maf = -1;
    /**
     * Read from UnitSettings once per instance, when it is constructed, including by the copy
     * constructor.
     */
    MAF mafUnitSettings = UnitSettings.getMAFUnit();

    /**
     * <p>Constructor for MassAirFlowCommand.</p>
     */
    public MassAirFlowCommand() {
        super(CommandPids.MassAirFlowCommand_0110.getPid());
    }

    public MassAirFlowCommand(MassAirFlowCommand other) {
        super(other);
    }

    @Override
    protected void performCalculations() {
        // Ignore first two bytes [hh hh] of the response.
        checkBufferSize(4);
        // With the demo bytes 13 0F this is 4879 / 100 = 48.79; FF FF gives the maximum of 655.35.
        maf = (buffer.get(2) * 256 + buffer.get(3)) / 100.0f;
    }

    /**
     * <p>Getter for the field <code>MAF</code>.</p>
     *
     * @return a double.
     */
    public double getMAF() {
        return maf;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.MAF.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.MAF.getName());
    }

    @Override
    public String getFormattedResult(Context ctx) {
        float mafValue = mafUnitSettings.getValue(maf);
        // Locale.US keeps a dot as the decimal separator whatever the device locale; two decimals
        // match the 0.01 step of the raw value.
        return String.format(Locale.US, "%.2f%s", mafValue, getResultUnit(ctx));
    }

    @Override
    public String getResultUnit(Context ctx) {
        return mafUnitSettings.getSymbol(ctx);
    }

    @Override
    public float getNumericResult() {
        return mafUnitSettings.getValue(maf);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String prefix = "4" + cmd.substring(1);
        return new String[]{
                prefix + " 13 0F",
                prefix + " 08 FF",
                prefix + " 17 1F",
                prefix + " 12 5F",
                prefix + " 15 7F"
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
