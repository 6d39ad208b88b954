package com.test.dash.dashtest.data

/**
 * The model of an analog gauge: its stored key and the command name shown on it.
 */
class AnalogGaugeModel(key: String, commandName: String) : GaugeModel(key, commandName)
