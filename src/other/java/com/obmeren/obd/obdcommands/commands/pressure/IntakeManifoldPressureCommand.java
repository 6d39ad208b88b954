/*
 * Requests intake manifold absolute pressure, decoded by the default single-byte rule in
 * PressureCommand. It adds getMAP, which exposes the stored value before any unit conversion takes
 * place.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class IntakeManifoldPressureCommand extends PressureCommand {

    /**
     * Construct a new {@link #IntakeManifoldPressureCommand()} object that
     * returns the Manifold Absolute Pressure (MAP).
     */
    public IntakeManifoldPressureCommand() {
        super(CommandPids.IntakeManifoldPressureCommand_010B.getPid());
    }

    /** {@inheritDoc} */
    @Override
    public void writeCmdLogs(){
        super.writeCmdLogs();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return AvailableCommandNames.INTAKE_MANIFOLD_PRESSURE.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.INTAKE_MANIFOLD_PRESSURE.getName());
    }

    /**
     * <p>getMAP.</p>
     *
     * @return mAP (float)
     */
    public float getMAP(){
        // Returns the decoded number widened to float, whereas getNumericResult first passes it
        // through the selected unit. The value stays 0 until performCalculations has run.
        return pressure;
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
    	return 1;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getDemoCoreCommands() {
        // The last byte maps directly to the value: 0x5A gives 90 and 0x2D gives 45. Each reply
        // carries one data byte after 41 0B, as getAmountOfResponseBytes declares.
        return new String[] {
            "41 0B 4C",
            "41 0B 2D",
            "41 0B 64",
            "41 0B 76",
            "41 0B 5A"
        };
    }
}
