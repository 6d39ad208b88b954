/*
 * Validates the name, min and max text fields against one shared error message. Until
 * startValidation is called, isValidString passes and both error getters return null, so no errors
 * show before the first check. updateParams changes the held ParamsModel in place, and isValidData
 * then checks all three fields together.
 */
package com.test.dash.dashtest.gaugesetting.general

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.test.dash.dashtest.R

class ParamsValidationViewModel(application: Application) : AndroidViewModel(application) {
    private val messageFieldException =
        application.resources.getString(R.string.message_field_exception)

    /**
     * Set only by startValidation. While false, blank text is accepted everywhere, but
     * isValidFloat still tries to parse.
     */
    private var isCheckData = false

    private val _paramsModelLiveData: MutableLiveData<ParamsModel> =
        MutableLiveData(ParamsModel())
    val paramsModelLiveData: LiveData<ParamsModel> = _paramsModelLiveData
    var defaultParamsModelLiveData: LiveData<ParamsModel> = MutableLiveData(null)

    /**
     * Blank text fails early only after startValidation. Otherwise the text must parse with
     * toFloat, so "" or "abc" give false even before validation, while "2.5" gives true.
     */
    fun isValidFloat(text: String) =
        if (!isCheckData || isValidString(text)) {
            try {
                text.toFloat()
                true
            } catch (e: NumberFormatException) {
                false
            }
        } else {
            false
        }

    /**
     * All whitespace is removed first, so "  " counts as empty once checking starts.
     */
    fun isValidString(text: String) = !isCheckData || text.replace("\\s".toRegex(), "").isNotEmpty()

    fun getStringErrorMessage(text: String) =
        if (!isCheckData || isValidString(text)) {
            null
        } else {
            messageFieldException
        }

    fun getFloatErrorMessage(text: String) =
        if (!isCheckData || isValidFloat(text)) {
            null
        } else {
            messageFieldException
        }

    /**
     * Sets the fields on the existing model without setValue, so observers of paramsModelLiveData
     * get no new emission.
     */
    fun updateParams(params: ParamsModel) {
        _paramsModelLiveData.value?.name = params.name
        _paramsModelLiveData.value?.min = params.min
        _paramsModelLiveData.value?.max = params.max
    }

    /**
     * Returns null only if the held model is null. Otherwise both min and max must parse, and
     * after startValidation the name must also be non-blank.
     */
    fun isValidData(): Boolean? {
        return _paramsModelLiveData.value?.let {
            isValidString(it.name) && isValidFloat(it.min) && isValidFloat(it.max)
        }
    }

    fun startValidation() {
        isCheckData = true
    }
}
