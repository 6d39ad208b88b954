/*
 * Gives formulas an if(cond, a, b) function that returns a when cond is 1 and b otherwise.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

public class IFFunction extends BaseFunction {

    public static final String NAME = "if";
    //((?i)if)\(.*,.*,.*\)
    private static final String IF = "((?i)if)\\(.*,.*,.*\\)";

    public IFFunction(String equation) {
        super(equation, IFFunction.IF, NAME);
    }

    private Function getIf(int numArgs) {

        return new Function(NAME.toUpperCase(), numArgs) {
            @Override
            public double apply(double... args) {

                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                final double param1 = args[0];

                // Conditions outside 0 to 1 throw. Inside that range only exactly 1 selects
                // args[1], so 0.5 selects args[2].
                if (param1 > 1 || param1 < 0) {
                    throw getNotValidArgumentValues(
                            "Argument's result must be only 1(true) or 0(false). Argument index = 0, value " + args[0]);

                } else {

                    return param1 == 1 ? args[1] : args[2];
                }
            }
        };
    }

    @Override
    public Function getFunction(Bundle bundle) {
        // exp4j evaluates all three arguments before apply runs.
        return getIf(3);
    }
}
