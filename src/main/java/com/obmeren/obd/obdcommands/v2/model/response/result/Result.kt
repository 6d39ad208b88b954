/*
 * Sealed marker for results, restricted to this module and package.
 */
package com.obmeren.obd.obdcommands.v2.model.response.result

sealed interface Result
