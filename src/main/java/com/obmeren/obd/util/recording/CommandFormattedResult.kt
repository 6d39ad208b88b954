/*
 * Pairs a command's display name with the unit symbol of its result.
 */
package com.obmeren.obd.util.recording

class CommandFormattedResult(val name : String, val resultUnit : String)
