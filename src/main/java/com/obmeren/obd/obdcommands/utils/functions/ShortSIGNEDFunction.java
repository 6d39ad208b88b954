/*
 * Combines a high byte and a low byte into a signed 16-bit value through a two-argument exp4j
 * function SHORTSIGNED.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

public class ShortSIGNEDFunction extends BaseFunction {

    public static final String NAME = "shortsigned";
    public static final String SHORT_SIGNED = "((?i)shortsigned)\\([a-zA-Z]*,\\s*\\d*\\)";

    public ShortSIGNEDFunction(String name) {
        super(name, SHORT_SIGNED, NAME);
    }

    private Function shortSigned(int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                // Both arguments are truncated to int first. For 255 and 56, 255*256+56 = 65336,
                // and the short cast wraps this to 65336-65536 = -200.
                return (short) ((int) args[0] * 256 + (int) args[1]);
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return shortSigned(2);
    }

}
