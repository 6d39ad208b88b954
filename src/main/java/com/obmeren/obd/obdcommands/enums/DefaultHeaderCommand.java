/*
 * Maps each ELM327 protocol to the default header of its family, looked up either by ObdProtocol
 * or by the adapter's protocol number. Both lookups scan the entries in order and return the first
 * one that lists the protocol. A protocol in no entry gives null, or an empty string from
 * getCommand.
 */
package com.obmeren.obd.obdcommands.enums;

/**
 * The ELM327's default header of each protocol family, restored with AT SH after requests sent to
 * a single ECU.
 */
public enum DefaultHeaderCommand {
    J1850_PWM("616AF1", ObdProtocol.SAE_J1850_PWM),
    J1850_VPW_ISO_9141("686AF1", ObdProtocol.SAE_J1850_VPW, ObdProtocol.ISO_9141_2),
    ISO_14230("C133F1", ObdProtocol.ISO_14230_4_KWP, ObdProtocol.ISO_14230_4_KWP_FAST),
    /**
     * The user CAN protocols B and C share the 11-bit default, 7DF.
     */
    CAN_11_BIT("7DF", ObdProtocol.ISO_15765_4_CAN, ObdProtocol.ISO_15765_4_CAN_C,
            ObdProtocol.USER1_CAN, ObdProtocol.USER2_CAN),
    CAN_29_BIT("18DB33F1", ObdProtocol.ISO_15765_4_CAN_B, ObdProtocol.ISO_15765_4_CAN_D);

    private final String command;
    private final ObdProtocol[] protocols;

    DefaultHeaderCommand(String command, ObdProtocol... protocols) {
        this.command = command;
        this.protocols = protocols;
    }

    public String getCommand() {
        return command;
    }

    /**
     * The default header of the protocol, null for a protocol without one (AUTO, J1939).
     */
    public static DefaultHeaderCommand getDefaultHeaderCommand(ObdProtocol protocol) {
        for (DefaultHeaderCommand header : values()) {
            for (ObdProtocol item : header.protocols) {
                if (item == protocol) {
                    return header;
                }
            }
        }
        return null;
    }

    /**
     * By ELM327 protocol number (6 is ISO 15765-4 CAN 11 bit 500 kbaud).
     */
    public static DefaultHeaderCommand getDefaultHeaderCommand(int protocolNumber) {
        // The number is written in hex before the lookup. 6 gives "6" and so CAN_11_BIT. 10 gives
        // "a", which is read as SAE_J1939_CAN and so gives null. 16 gives "10", which getProtocol
        // turns into AUTO, again giving null.
        return getDefaultHeaderCommand(ObdProtocol.getProtocol(Integer.toHexString(protocolNumber)));
    }

    public static String getCommand(ObdProtocol protocol) {
        DefaultHeaderCommand header = getDefaultHeaderCommand(protocol);
        return header == null ? "" : header.command;
    }

    public static String getCommand(int protocolNumber) {
        DefaultHeaderCommand header = getDefaultHeaderCommand(protocolNumber);
        return header == null ? "" : header.command;
    }
}
