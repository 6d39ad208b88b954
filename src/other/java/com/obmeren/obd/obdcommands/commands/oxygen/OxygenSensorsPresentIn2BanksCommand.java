/*
 * Decodes a one-byte bitmap of oxygen sensors into two comma-separated lists, one per bank. The
 * parent's performCalculations fills bitEncodedRepresentation and must run before the loops here.
 * getFormattedResult then puts each bank's localized label before its list, on separate lines.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class OxygenSensorsPresentIn2BanksCommand extends BaseBitEncodedCommand {
    /**
     * Rebuilt on each calculation; until the first one they are null, and the formatted text would
     * show null.
     */
    String bank1;
    String bank2;

    /**
     * <p>
     * Constructor for OxygenSensorsPresentIn2BanksCommand.
     * </p>
     */
    public OxygenSensorsPresentIn2BanksCommand() {
        super(CommandPids.OxygenSensorsPresentIn2BanksCommand_0113.getPid());
    }

    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        super.performCalculations();

        // Reset first so repeated runs do not append to an earlier result.
        bank1 = "";
        bank2 = "";
        // Bits 0 to 3 belong to bank 1 and are named N1 to N4; with bits 0 and 2 set the list
        // reads N1, N3.
        for (int i = 0; i < 4; i++){
            if (bitEncodedRepresentation.get(i)){
                // The separator goes only between entries, never before the first.
                if (!bank1.isEmpty()) bank1+=", ";
                bank1 += "N"+(i+1);
            }
        }
        // Names use i+1, so bank 2 continues as N5 to N8 instead of restarting at N1.
        for (int i = 4; i < 8; i++){
            if (bitEncodedRepresentation.get(i)){
                if (!bank2.isEmpty()) bank2+=", ";
                bank2 += "N"+(i+1);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedResult(Context ctx) {
        // A bank with no set bits shows its label followed by an empty list.
        String bank1S = ctx.getString(R.string.bank_1)+" "+bank1;
        String bank2S = ctx.getString(R.string.bank_2)+" "+bank2;
        return bank1S+"\n"+bank2S;
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.oxygen_sensors_present_in_2_banks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDemoCoreCommands() {
        String code = "4"+cmd.substring(1);
        return new String[]{code+" 4D"};
    }

    /**
     * <p>getAmountOfResponseBytes.</p>
     *
     * @return a int.
     */
    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return a {@link String} object.
     */
    @Override
    public String getName() {
        return "OxygenSensorsPresentIn2BanksCommand";
    }
}
