/*
 * Reads a percentage fuel-trim value for one FuelTrim bank. The enum value supplies the request,
 * the display and short names, and the response byte to read. The bank also takes part in equals,
 * hashCode and getId, so commands for different banks stay distinct. performCalculations appends a
 * result for the current ECU and then refreshes the command-wide valid result.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.FuelTrim;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Objects;

/**
 * Fuel trim.
 */
public class FuelTrimCommand extends PercentageObdCommand {
    private final FuelTrim bank;

    /**
     * Default ctor.
     */
    public FuelTrimCommand() {
        this(FuelTrim.SHORT_TERM_BANK_1);
    }

    /**
     * Ctor with arg.
     *
     * @param bank - a bank.
     */
    public FuelTrimCommand(final FuelTrim bank) {
        super(bank.buildObdCommand());
        this.bank = bank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FuelTrimCommand that = (FuelTrimCommand) o;
        return bank == that.bank;
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    public final String getBank() {
        return bank.getShortName();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(bank.getCommandName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDemoCoreCommands() {
        // Four demo replies; the second one has two ECUs, 7E8 and 7E9, answering the same request
        // on separate lines.
        return new String[]{
                "7E8 03 " + ("4" + cmd.substring(1)) + " 0F 1C",
                "7E8 03 " + ("4" + cmd.substring(1)) + " 0F\n7E9 03 " + ("4" + cmd.substring(1)) + " 1F",
                "7E8 03 " + ("4" + cmd.substring(1)) + " 1C 34",
                "7E8 03 " + ("4" + cmd.substring(1)) + " 24 32"
        };
    }

    /**
     * @return ID string for {@link FuelTrimCommand}.
     */
    @Override
    public String getId() {
        // Appends the bank's short name so each bank gets its own id.
        return super.getId() + "_" + bank.getShortName();
    }

    /**
     * @return a name.
     */
    @Override
    public String getName() {
        return bank.getShortName();
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), bank);
    }

    @Override
    protected void performCalculations() {
        // get result
        checkBufferSize(bank.getByteNumber() + 1);
        // Centres the raw byte on 128 and scales it by 100/128. 0x80 gives 0 %, 0x00 gives -100 %,
        // 0xFF gives about 99.2 %, and 0x9C (156) gives 28 × 0.78125 = 21.875 %.
        float tempValue = (buffer.get(bank.getByteNumber()) - 128) * (100.0f / 128f);
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, tempValue));

        GenericCommandResultModel<Float> validCommandResultModel =
                (GenericCommandResultModel<Float>) getValidCommandResultModel();
        // Chooses the valid model again when none is set, when it belongs to this ECU, or when its
        // raw data is invalid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(
                    (GenericCommandResultModel<Float>) findAnyValidCommandResultModel(ecuId));
        }
    }
}
