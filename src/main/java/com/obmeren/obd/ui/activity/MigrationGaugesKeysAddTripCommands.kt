/*
 * Contract for a migration step that reports success as a Boolean.
 */
package com.obmeren.obd.ui.activity

interface MigrationGaugesKeysAddTripCommands {
    fun migrate(): Boolean
}
