/*
 * Wraps either a VGTPosition or a VGTStatus behind one type by copying its bit position, short key
 * and label resource, so callers can treat both alike.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

sealed class VariableGeometryTurboControl71(
    val bitNumber: Int,
    val shortName: String,
    val commandName: Int,
) {

    /**
     * Resolves the label through the given Context, which must hold the wrapped enum's string
     * resource.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName)
    }

    class TurboPosition(val position: VGTPosition) : VariableGeometryTurboControl71(
        position.bitNumber,
        position.shortName,
        position.commandName
    )

    class TurboStatus(val status: VGTStatus) : VariableGeometryTurboControl71(
        status.bitNumber,
        status.shortName,
        status.commandName
    )
}
