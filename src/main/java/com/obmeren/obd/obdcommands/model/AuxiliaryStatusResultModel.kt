/*
 * Builds a multi-line text from a map of title resource IDs to status entries, layered on a
 * List<Boolean> result whose ecuId, key, rawData and result it copies. formattedResult resolves
 * each title through the Context and picks default text, a plain string or a formatted string
 * based on the entry. Lines follow HashMap iteration order, which is not insertion order.
 */
package com.obmeren.obd.obdcommands.model

import android.content.Context

class AuxiliaryStatusResultModel(
    resultModel: GenericCommandResultModel<List<Boolean>>,
    private val auxiliaryStatus: HashMap<Int, AuxiliaryStatusRes>,
    private val default: String,
) : GenericCommandResultModel<List<Boolean>>(
    resultModel.ecuId,
    resultModel.key,
    resultModel.rawData,
    resultModel.result,
) {

    fun formattedResult(context: Context): String {
        val stringBuilder = StringBuilder()

        // Each map key is a string resource ID used as the line title.
        auxiliaryStatus.forEach { (key, status) ->
            val title = key
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("\n")
            }

            if (title == -1) return@forEach

            when {
                // A resId of -1 means no status resource, so the constructor's default text is
                // shown.
                status.resId == -1 -> {
                    stringBuilder.append(context.getString(title)).append(": ").append(default)
                }

                status.params == null -> {
                    stringBuilder.append(context.getString(title)).append(": ")
                        .append(context.getString(status.resId))
                }

                else -> {
                    stringBuilder.append(context.getString(title)).append(": ")
                        .append(context.getString(status.resId, status.params))
                }
            }
        }

        return stringBuilder.toString()
    }


    /**
     * Holds a status string resource ID, with -1 meaning none, and an optional integer format
     * argument.
     */
    class AuxiliaryStatusRes(
        val resId: Int, val params: Int? = null,
    )
}
