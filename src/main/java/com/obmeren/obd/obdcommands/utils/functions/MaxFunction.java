/*
 * Supplies a two-argument exp4j function named MAX that returns the larger of its two arguments.
 * The BINARY_AND pattern, handed to the base class with NAME, matches calls such as max(A, 5) in
 * any letter case.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

public class MaxFunction extends BaseFunction {
    public static final String NAME = "max";
    private static final String BINARY_AND = "((?i)max)\\([a-zA-Z]*,\\s*\\d*\\)";

    public MaxFunction(String name) {
        super(name, BINARY_AND, NAME);
    }

    private Function max(int vars) {
        return new Function(NAME.toUpperCase(), vars) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }
                double a = args[0];
                double b = args[1];
                // Any comparison with NaN is false, so a NaN on either side returns b. A tie also
                // returns b, so max(3, 3) gives the second 3.
                return a > b ? a : b;
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        return max(2);
    }
}
