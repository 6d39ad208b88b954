/*
 * Sealed marker for errors, whose implementations must share this module and package.
 */
package com.obmeren.obd.obdcommands.v2.model.response.error

sealed interface Error
