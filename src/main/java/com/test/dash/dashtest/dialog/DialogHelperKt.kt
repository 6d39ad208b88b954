/*
 * Writes dialog texts into a Bundle under fixed keys and reads them back as non-null strings.
 * DialogHelper attaches the Bundle that initArgs returns to the fragment. DefaultDialogFragment
 * then calls the getters, which turn an absent key into an empty string, or into the system OK or
 * Cancel text for the button keys.
 */
package com.test.dash.dashtest.dialog

import android.content.Context
import android.os.Bundle

val KEY_TITLE = "KEY_TITLE"
val KEY_MESSAGE = "KEY_MESSAGE"
val KEY_POSITIVE_BUTTON_TITLE = "KEY_POSITIVE_BUTTON_TITLE"
val KEY_NEGATIVE_BUTTON_TITLE = "KEY_NEGATIVE_BUTTON_TITLE"
val EMPTY_VALUE = ""

fun getTitleFromArgs(arguments: Bundle?) =
    getValueFromArgs(KEY_TITLE, arguments)

fun getMessageFromArgs(arguments: Bundle?) =
    getValueFromArgs(KEY_MESSAGE, arguments)

fun getPositiveButtonTitleFromArgs(context: Context, arguments: Bundle?) =
    getButtonValueFromArgs(context, KEY_POSITIVE_BUTTON_TITLE, arguments)

fun getNegativeButtonTitleFromArgs(context: Context, arguments: Bundle?) =
    getButtonValueFromArgs(context, KEY_NEGATIVE_BUTTON_TITLE, arguments)

// Missing button titles fall back to the system OK / Cancel strings
private fun getButtonValueFromArgs(context: Context, key: String, arguments: Bundle?): String =
    when {
        // The fallback applies only when arguments is null or empty or lacks the key; for example,
        // a null Bundle gives "OK" for the positive key, while a present key goes on to
        // getValueFromArgs.
        key == KEY_POSITIVE_BUTTON_TITLE && !isExistsArg(arguments, key) -> context.getString(android.R.string.ok)
        key == KEY_NEGATIVE_BUTTON_TITLE && !isExistsArg(arguments, key) -> context.getString(android.R.string.cancel)
        else -> getValueFromArgs(key, arguments)
    }

/**
 * getString with a default returns that default both for an absent key and for a stored null, so
 * the result is never null.
 */
private fun getValueFromArgs(key: String, arguments: Bundle?): String =
    if (arguments == null || !isExistsArg(arguments, key)) EMPTY_VALUE else arguments.getString(key, EMPTY_VALUE)

/**
 * A null Bundle counts as holding no key.
 */
private fun isExistsArg(arguments: Bundle?, atg: String) =
    arguments != null && !arguments.isEmpty && arguments.containsKey(atg)

/**
 * Every key is written, even with a null value, so isExistsArg reports all four as present in the
 * returned Bundle.
 */
fun initArgs(
    title: String?,
    message: String?,
    positiveButtonTitle: String?,
    negativeButtonTitle: String?
): Bundle {
    return Bundle().apply {
        putString(KEY_TITLE, title)
        putString(KEY_MESSAGE, message)
        putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle)
        putString(KEY_NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
    }
}
