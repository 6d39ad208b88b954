/*
 * Error variant wrapping a ResponseException, which can be replaced after construction.
 */
package com.obmeren.obd.obdcommands.v2.model.response.error

import com.obmeren.obd.obdcommands.exceptions.ResponseException

class DefaultError(
    var exception: ResponseException
) : Error {
    override fun toString(): String {
        return "DefaultError(exception=$exception)"
    }
}
