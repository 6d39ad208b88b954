/*
 * Declares an Ecu subclass that passes "STUB_ECU" as both constructor arguments.
 */
package com.obmeren.obd.obdcommands.session

class StubEcu : Ecu("STUB_ECU", "STUB_ECU")
