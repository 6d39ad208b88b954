/*
 * Declares an Ecu subclass that passes "ERR_ECU" as both constructor arguments.
 */
package com.obmeren.obd.obdcommands.session

class ErrorEcu : Ecu("ERR_ECU", "ERR_ECU")
