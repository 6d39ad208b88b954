/*
 * Base for the infix operators: it reports its symbol as its name and the type "operator", and
 * hands exp4j an Operator.
 */
package com.obmeren.obd.obdcommands.utils.functions;

import net.objecthunter.exp4j.operator.Operator;

public abstract class BaseOperator extends BaseEquation {

    private final String nameEquals;

    public BaseOperator(String equation, String regEx, String nameEquals) {
        // Uses the two-argument constructor, so with no regex match the equation stays empty.
        super(equation, regEx);
        this.nameEquals = nameEquals;
    }

    public abstract Operator getOperator();

    @Override
    public String getName() {
        return nameEquals;
    }

    @Override
    public String getTypeEquation() {
        return TypeFunction.operator.name();
    }
}
