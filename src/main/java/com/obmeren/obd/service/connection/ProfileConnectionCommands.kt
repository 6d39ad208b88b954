/*
 * Mutable holder of three setting strings and a command array, all empty by default.
 */
package com.obmeren.obd.service.connection

class ProfileConnectionCommands(
    var atsp: String = "",
    var atst: String = "",
    var atib: String = "",
    var commandArray: Array<String> = arrayOf()
)
