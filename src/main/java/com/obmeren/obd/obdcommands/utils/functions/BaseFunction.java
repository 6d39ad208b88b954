/*
 * Adds to BaseEquation the exp4j Function factory that each named formula function implements. It
 * also has helpers that build the Bundle arguments getFunction reads. It reports its name and the
 * type "function".
 */
package com.obmeren.obd.obdcommands.utils.functions;

import android.os.Bundle;

import net.objecthunter.exp4j.function.Function;

public abstract class BaseFunction extends BaseEquation {

    public static final String ARG_SECONDS = "ARG_SECONDS";
    public static final String ARG_SIZE = "ARG_SIZE";

    private final String nameEquals;

    /**
     * Uses the three-argument BaseEquation constructor, so the name-prefix fallback applies.
     */
    public BaseFunction(String equation, String regEx, String nameEquals) {
        super(equation, regEx, nameEquals);
        this.nameEquals = nameEquals;
    }

    @Override
    public String getName() {
        return nameEquals;
    }

    @Override
    public String getTypeEquation() {
        return TypeFunction.function.name();
    }

    public abstract Function getFunction(final Bundle bundle);

    /**
     * Rejects zero or negative sizes before building the bundle; AVGFunction reads ARG_SIZE from
     * it.
     */
    public Bundle getArgSize(final int intArg) {
        if (intArg <= 0) {
            throw getNotValidArgument("size = " + intArg);
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_SIZE, intArg);
        return bundle;
    }

    public Bundle getArgSeconds(final int intArg) {
        if (intArg <= 0) {
            throw getNotValidArgument("seconds = " + intArg);
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECONDS, intArg);
        return bundle;
    }
}
