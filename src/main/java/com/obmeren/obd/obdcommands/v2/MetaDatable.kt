/*
 * Gives access to a command's MetaData; PidCommand returns its constructor metaData.
 */
package com.obmeren.obd.obdcommands.v2

interface MetaDatable {
    val metadata: MetaData?
}
