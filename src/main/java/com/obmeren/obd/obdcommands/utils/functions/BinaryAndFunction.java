/*
 * Gives formulas an and(x, mask) function that returns the bitwise AND of its two arguments.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

public class BinaryAndFunction extends BaseFunction {

    public static final String NAME = "and";
    private static final String BINARY_AND = "((?i)and)\\([a-zA-Z]*,\\s*\\d*\\)";

    public BinaryAndFunction(String equation) {
        super(equation, BINARY_AND, NAME);
    }

    private Function binaryAnd(int numArgs) {

        return new Function(NAME.toUpperCase(), numArgs) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Both values are cut to whole numbers first, so and(499, 255) returns 243.
                final long number = (long) args[0];
                int mask = (int) args[args.length - 1];
                return number & mask;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        // The bundle is not read, and the function always takes two arguments.
        return binaryAnd(2);
    }
}
