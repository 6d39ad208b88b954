/*
 * Fixes the parent's service to "04" and reports a constant name, so only the service code and the
 * name differ from ResetCustomTroubleCodesCommand.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

/**
 * Clears the emission-related trouble codes (service 04).
 */
public class ResetTroubleCodesCommand extends ResetCustomTroubleCodesCommand {

    public ResetTroubleCodesCommand() {
        super("04");
    }

    @Override
    public String getName() {
        return "ResetTroubleCodesCommand";
    }
}
