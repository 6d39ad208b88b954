/*
 * Pairs a command's display name with the text of its result unit.
 */
package com.obmeren.obd.recording

class CommandFormattedResult(val name: String, val resultUnit: String)
