/*
 * Holds one form field: a fixed title, editable text and an optional error message.
 */
package com.obmeren.obd.model.contactdeveloper

data class ContactDeveloperItem(
        val title: String,
        var text: String,
        var errorText: String? = null,
)
