/*
 * Writes a request's serialized bytes to a stream, then flushes so nothing stays buffered.
 */
package com.obmeren.obd.obdcommands.v2.model.request

import java.io.OutputStream

class RequestSender {

    fun <T> sendRequest(request: Request<T>, outputStream: OutputStream) {
        val bytes = request.getBytes()
        outputStream.write(bytes)
        outputStream.flush()
    }
}
