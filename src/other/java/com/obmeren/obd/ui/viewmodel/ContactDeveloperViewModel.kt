package com.obmeren.obd.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.model.contactdeveloper.ContactDeveloperModel

/**
 * Holds the contact-developer answers in one ContactDeveloperModel instead of a map of items. The
 * model is created lazily by getContactDeveloperModel, and the UI copies edits into it with
 * updateContactDeveloperModel. Validation stays off until startValidation is called.
 */
class ContactDeveloperViewModel(application: Application) : AndroidViewModel(application) {
    val contactDeveloperModelLiveData = MutableLiveData<ContactDeveloperModel>()
    private var isCheckData = false

    private val messageFieldException =
        application.resources.getString(R.string.message_field_exception)

    private fun isValidData(): Boolean {
        // With no model there is nothing to send, so the data counts as invalid. With a model but
        // validation off, every field passes. Otherwise problem, brand, model, year and engine
        // must each contain a non-whitespace character.
        val contactDeveloperModel = contactDeveloperModelLiveData.value ?: return false
        return listOf(
            contactDeveloperModel.problem,
            contactDeveloperModel.brand,
            contactDeveloperModel.model,
            contactDeveloperModel.year,
            contactDeveloperModel.engine,
        ).all { it.replace("\\s".toRegex(), "").let { it.isNotEmpty() || !isCheckData } }
    }

    fun getContactDeveloperModel(): ContactDeveloperModel {
        if (contactDeveloperModelLiveData.value == null)
            // Creates an empty model on first use so that later calls and updates have an instance
            // to work on.
            contactDeveloperModelLiveData.value = ContactDeveloperModel()
        return contactDeveloperModelLiveData.value!!
    }

    fun getEmailMessage(): String? {
        // Returns null when validation fails. The fallback to "" applies only if the model yields
        // no message.
        if (isValidData())
            return contactDeveloperModelLiveData.value
                ?.shareLogsEmailMessage(App.getInstance().applicationContext) ?: ""
        return null
    }

    fun getErrorMessage(userResponse: String): String? {
        // A field gets an error only after startValidation and only when it is empty or
        // whitespace-only.
        return if (userResponse.replace("\\s".toRegex(), "")
                .isEmpty() && isCheckData
        ) messageFieldException else null
    }

    fun startValidation() {
        isCheckData = true
    }

    fun updateContactDeveloperModel(model: ContactDeveloperModel) {
        // The five fields are copied into the existing model without setting a new value, so
        // observers are not notified. Nothing happens if the model has not been created yet.
        contactDeveloperModelLiveData.value?.problem = model.problem
        contactDeveloperModelLiveData.value?.brand = model.brand
        contactDeveloperModelLiveData.value?.model = model.model
        contactDeveloperModelLiveData.value?.year = model.year
        contactDeveloperModelLiveData.value?.engine = model.engine
    }
}
