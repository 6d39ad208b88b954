/*
 * Callers branch on the two cases; UnSuccess is typed as Nothing, so it fits any expected result
 * type.
 */
package com.obmeren.obd.data.network

/**
 * The answer of a call to the app's payment backend: the decoded body, or the HTTP status code of
 * a refused request.
 */
sealed class HttpResult<out T> {
    data class Success<out T>(val data: T) : HttpResult<T>()

    data class UnSuccess(val code: Int, val message: String?) : HttpResult<Nothing>()
}
