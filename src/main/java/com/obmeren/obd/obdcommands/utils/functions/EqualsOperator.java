/*
 * Gives formulas an infix "=" test that returns 1 when both sides are equal and 0 otherwise, so
 * its result can feed if.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import net.objecthunter.exp4j.operator.Operator;

public class EqualsOperator extends BaseOperator {

    /**
     * Spaces around the sign are included in the match.
     */
    public static final String EQUALS = "\\s*=\\s*";
    private static final String EQUALS_SYMBOL = "=";

    public EqualsOperator(String equation) {
        super(equation, EqualsOperator.EQUALS, EQUALS_SYMBOL);
    }

    private Operator equalsOperator(final int numArgs) {

        // Precedence below addition binds "=" looser than "+", so "a+1=2" evaluates as (a+1)=2.
        return new Operator(EQUALS_SYMBOL, numArgs, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                if (args.length == 0) {
                    throw getNotValidArgumentsException();
                }

                // Exact double comparison, so 2.0 = 2.0 gives 1 while 0.1+0.2 = 0.3 gives 0.
                return args[0] == args[1] ? 1 : 0;
            }
        };
    }

    @Override
    public Operator getOperator() {
        return equalsOperator(2);
    }
}
