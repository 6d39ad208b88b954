package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

/**
 * Function description:
 * Shifting of bits of the operands.
 * The first operand is what we are shifting.
 * The second argument is the shift amount.
 */
public class ShiftingOfBitsFunction extends BaseFunction {

    public final static String NAME = "shr";
    public final static String SHIFTING_OF_BITS = "((?i)shr)\\([a-zA-Z0-9]*,\\s*\\d*\\)";

    public ShiftingOfBitsFunction(String name) {
        super(name, SHIFTING_OF_BITS, NAME);
    }

    private Function getShiftingOfBits(int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                // This is an arithmetic shift of the value truncated to a long. The shift count
                // comes from the last argument, and Java uses only its low 6 bits. For example
                // shr(256, 4) = 16.
                return ((long) args[0]) >> (int) args[args.length - 1];
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return getShiftingOfBits(2);
    }
}
