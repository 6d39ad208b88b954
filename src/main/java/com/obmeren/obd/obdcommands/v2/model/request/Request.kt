/*
 * Wraps a request model and requires subclasses to serialize it into raw bytes.
 */
package com.obmeren.obd.obdcommands.v2.model.request

abstract class Request<RequestModel>(val request: RequestModel) {

    abstract fun getBytes(): ByteArray
}
