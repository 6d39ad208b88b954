/*
 * Encodes the command as text bytes ended by a carriage return, so "0100" becomes five bytes.
 */
package com.obmeren.obd.obdcommands.v2.model.request

/**
 * A text request: the command followed by the carriage return that ends it for the adapter.
 */
class StringRequest(request: String) : Request<String>(request) {

    override fun getBytes(): ByteArray = (request + "\r").toByteArray()
}
