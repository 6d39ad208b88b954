/*
 * Computes an equivalence ratio from two data bytes and stores it in the inherited percentage
 * field, which getRatio returns unchanged.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class EquivalentRatioCommand extends PercentageObdCommand {

    public EquivalentRatioCommand() {
        super(CommandPids.EquivalentRatioCommand_0144.getPid());
    }

    @Override
    protected void performCalculations() {
        // Dividing 256*A+B by 32768 matches the 2/65536 formula. For example, A=0x80 and B=0x00
        // give 32768/32768 = 1.0.
        checkBufferSize(4);
//		Ratio = (2 / 65536) * (256 * 'A' + 'B')
        percentage = ((256* buffer.get(2) + buffer.get(3))/32768f);
    }

    /**
     * <p>getRatio.</p>
     *
     * @return the equivalence ratio.
     */
    public double getRatio() {
        return percentage;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return AvailableCommandNames.EQUIV_RATIO.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.EQUIV_RATIO.getName());
    }

    /** {@inheritDoc} */
    @Override
    public String getId() {
        // The "e" suffix gives this command an id distinct from the base one.
        return super.getId() + "e";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

}
