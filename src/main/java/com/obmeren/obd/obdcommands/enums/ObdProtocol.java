/*
 * Each protocol carries the single character the adapter uses for it and a flag for whether it
 * runs on CAN. getProtocol turns such a character back into a protocol, ignoring case, and falls
 * back to AUTO for anything it cannot match.
 */
package com.obmeren.obd.obdcommands.enums;

/**
 * Vehicle bus protocols with their ELM327 protocol numbers (AT SP n, AT DPN). KWP2000 and UDS
 * name the diagnostic services a trouble code was read with; they are no adapter protocols.
 */
public enum ObdProtocol {
    AUTO('0', false),
    SAE_J1850_PWM('1', false),
    SAE_J1850_VPW('2', false),
    ISO_9141_2('3', false),
    ISO_14230_4_KWP('4', false),
    ISO_14230_4_KWP_FAST('5', false),
    /** CAN, 11 bit ID, 500 kbaud */
    ISO_15765_4_CAN('6', true),
    /** CAN, 29 bit ID, 500 kbaud */
    ISO_15765_4_CAN_B('7', true),
    /** CAN, 11 bit ID, 250 kbaud */
    ISO_15765_4_CAN_C('8', true),
    /** CAN, 29 bit ID, 250 kbaud */
    ISO_15765_4_CAN_D('9', true),
    /** CAN, 29 bit ID, 250 kbaud */
    SAE_J1939_CAN('A', true),
    /** CAN, 11 bit ID, 125 kbaud */
    USER1_CAN('B', true),
    /** CAN, 11 bit ID, 50 kbaud */
    USER2_CAN('C', true),
    /**
     * These letters lie outside the adapter's 0 to C range, so they never collide with a protocol
     * number.
     */
    KWP2000('K', false),
    UDS('U', false);

    private final char value;
    private final boolean canProtocol;

    ObdProtocol(char value, boolean canProtocol) {
        this.value = value;
        this.canProtocol = canProtocol;
    }

    public char getValue() {
        return value;
    }

    public boolean isCanProtocol() {
        return canProtocol;
    }

    /**
     * The protocol with the given number ("6", "A"), AUTO for none.
     */
    public static ObdProtocol getProtocol(String value) {
        // Null, empty and longer strings such as "10" skip the search and give AUTO.
        if (value != null && value.length() == 1) {
            // Upper-casing lets "a" find SAE_J1939_CAN, and "k" and "u" likewise find KWP2000 and
            // UDS.
            char number = Character.toUpperCase(value.charAt(0));
            for (ObdProtocol protocol : values()) {
                if (protocol.value == number) {
                    return protocol;
                }
            }
        }
        return AUTO;
    }
}
