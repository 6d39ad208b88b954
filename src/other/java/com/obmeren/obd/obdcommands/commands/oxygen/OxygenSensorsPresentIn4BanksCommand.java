/*
 * Decodes a one-byte bitmap of oxygen sensors into four comma-separated lists, two bits per bank.
 * The parent's performCalculations sets bitEncodedRepresentation first. The four loops then split
 * bits 0-1, 2-3, 4-5 and 6-7 into bank1 to bank4. getFormattedResult prints each bank's localized
 * label and list on its own line.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class OxygenSensorsPresentIn4BanksCommand extends BaseBitEncodedCommand {
    /**
     * Each field holds the names of the set bits for one bank, and all four are reset on every
     * calculation.
     */
    private String bank1;
    private String bank2;
    private String bank3;
    private String bank4;


    /**
     * <p>
     * Constructor for OxygenSensorsPresentIn4BanksCommand.
     * </p>
     */
    public OxygenSensorsPresentIn4BanksCommand() {
        super(CommandPids.OxygenSensorsPresentIn4BanksCommand_011D.getPid());
    }

    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        // Must run first so bitEncodedRepresentation holds the current reply before any bit is
        // read.
        super.performCalculations();

        bank1 = "";
        bank2 = "";
        bank3 = "";
        bank4 = "";

        // Bits 0 and 1 give bank 1 the names N1 and N2; with both set the list reads N1, N2.
        for (int i = 0; i < 2; i++){
            if (bitEncodedRepresentation.get(i)){
                if (!bank1.isEmpty()) bank1+=", ";
                bank1 += "N"+(i+1);
            }
        }
        // Names continue from i+1, so bank 2 holds N3 and N4, bank 3 holds N5 and N6, and bank 4
        // holds N7 and N8.
        for (int i = 2; i < 4; i++){
            if (bitEncodedRepresentation.get(i)){
                if (!bank2.isEmpty()) bank2+=", ";
                bank2 += "N"+(i+1);
            }
        }
        for (int i = 4; i < 6; i++){
            if (bitEncodedRepresentation.get(i)){
                if (!bank3.isEmpty()) bank3+=", ";
                bank3 += "N"+(i+1);
            }
        }
        for (int i = 6; i < 8; i++){
            if (bitEncodedRepresentation.get(i)){
                if (!bank4.isEmpty()) bank4+=", ";
                bank4 += "N"+(i+1);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedResult(Context ctx) {
        // An empty bank still gets its own line, with nothing after the label.
        String bank1S = ctx.getString(R.string.bank_1)+" "+bank1;
        String bank2S = ctx.getString(R.string.bank_2)+" "+bank2;
        String bank3S = ctx.getString(R.string.bank_3)+" "+bank3;
        String bank4S = ctx.getString(R.string.bank_4)+" "+bank4;
        return bank1S+"\n"+bank2S+"\n"+bank3S+"\n"+bank4S;
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.oxygen_sensors_present_in_4_banks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDemoCoreCommands() {
        String code = "4"+cmd.substring(1);
        // The demo byte FF has all eight bits set, so every bank lists both of its names.
        return new String[]{code+" FF"};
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
        return "OxygenSensorsPresentIn4BanksCommand";
    }
}
