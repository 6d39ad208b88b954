/*
 * Name and type ("function" or "operator") reported by each formula part.
 */
package com.obmeren.obd.obdcommands.utils.functions;

public interface FunctionInform {
    String getName();

    String getTypeEquation();
}
