/*
 * Holds a key and a text value together as one request object.
 */
package com.obmeren.obd.model.contactdeveloper

data class FormRequest(
    val key: String,
    val text: String
)
