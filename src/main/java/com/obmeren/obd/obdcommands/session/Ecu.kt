/*
 * An ECU without a given name is named "ECU-" plus its id, so Ecu("7E8") is named "ECU-7E8". Java
 * gets a one-argument constructor for this through @JvmOverloads.
 */
package com.obmeren.obd.obdcommands.session

/**
 * An ECU that answers requests: its header id ("7E8", "18DAF110", "10") and display name.
 * Two ECUs with the same id and name are equal.
 */
open class Ecu @JvmOverloads constructor(val id: String, val name: String = "ECU-$id") {

    override fun equals(other: Any?): Boolean =
        other is Ecu && other.id == id && other.name == name

    override fun hashCode(): Int = 31 * id.hashCode() + name.hashCode()

    override fun toString(): String = name
}
