/*
 * Backs a contact-developer form kept as an ordered map of items in formLiveData, built once from
 * a colon-separated string resource. The UI pushes each edit through subject. The init
 * subscription stores the text and republishes the map only when a field's error state must be
 * shown or changed. Validation stays off until onSendEmailBtnClick turns it on. From then on,
 * blank required fields get an error, and getEmailMessage returns null instead of the composed
 * "title: text" message. Call getQuestionnaireItems first, because edits sent before the form
 * exists are dropped.
 */
package com.obmeren.obd.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.R
import com.obmeren.obd.model.contactdeveloper.ContactDeveloperItem
import com.obmeren.obd.model.contactdeveloper.FormRequest
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class ContactDeveloperViewModel(application: Application) : AndroidViewModel(application)
{
    /**
     * Stays false until the first send click, so until then blank fields raise no error and never
     * block the message.
     */
    var isCheckValidation = false

    /**
     * Each FormRequest pushed here is handled by the subscription made in init. A key missing from
     * the form is ignored by the null-safe lookups.
     */
    val subject: Subject<FormRequest> = PublishSubject.create()

    private val disposableBag = CompositeDisposable()

    /**
     * The text of this resource, split at colons in initForm, gives the form's titles in order.
     */
    private val content = application.resources.getString(R.string.share_logs_email_message)
    private val messageFieldException =
        application.resources.getString(R.string.message_field_exception)

    val formLiveData: MutableLiveData<LinkedHashMap<String, ContactDeveloperItem>> =
        MutableLiveData()

    val emailMessageLiveData: MutableLiveData<String> =
            MutableLiveData<String>()

    init
    {
        // Requests that arrive while formLiveData holds no form are skipped entirely.
        disposableBag.add(subject.subscribe { request ->
            formLiveData.value?.let { form ->
                val key = request.key
                val userResponse = request.text

                val error = getErrorMessage(userResponse)
                // The input with all whitespace removed; an empty result means the field counts as
                // blank.
                val state = userResponse.replace(Regex("\\s"), "")

                // The item is changed in place, which does not notify observers; only updateForm
                // publishes a new map.
                form[key]?.text = userResponse
                val isEqualsErrorText = form[key]?.errorText == error

                // Rebuild the form when the error changes or the input holds only whitespace
                if (!isEqualsErrorText || (error != null && state.isEmpty() && userResponse.isNotEmpty()))
                {
                    // A cleared error is also changed in place without republishing, so an error
                    // already on screen stays until the form is published again.
                    if (error == null)
                    {
                        form[key]?.errorText = null
                    } else
                    {
                        // Whitespace-only input is replaced by the stripped empty string. For
                        // example, "   " with validation on is stored as "" with the error, while
                        // an empty "" is stored as is.
                        updateForm(key, if (state.isEmpty() && userResponse.isNotEmpty())
                        {
                            state
                        } else
                        {
                            userResponse
                        }, error)
                    }
                }
            }
        })
    }

    fun getQuestionnaireItems(): LinkedHashMap<String, ContactDeveloperItem>?
    {
        // On the first call this builds the form and returns null, so callers must take the form
        // from formLiveData.
        if (formLiveData.value == null)
        {
            initForm()
            return null
        }

        return formLiveData.value
    }

    fun getEmailMessage(): String?
    {
        val isValidationSuccess = checkValidationItems()

        val textMessageBuilder = StringBuilder()

        // LinkedHashMap keeps insertion order, so the lines follow the title order. The text is
        // built even when validation fails, but it is returned only on success.
        formLiveData.value?.entries?.forEach {
            textMessageBuilder.apply {
                append(it.value.title)
                append(": ")
                append(it.value.text)
                append("\n")
            }
        }

        return if (isValidationSuccess)
        {
            textMessageBuilder.toString()
        } else
        {
            null
        }
    }

    override fun onCleared()
    {
        super.onCleared()
        // Disposes the subject subscription so no request is handled after the ViewModel is
        // cleared.
        disposableBag.clear()
    }

    private fun checkValidationItems(): Boolean
    {
        // An empty or absent form passes. With isCheckValidation false every field passes, and the
        // vehicle description field is never required.
        formLiveData.value?.forEach { (key, item) ->
            if (key != "key_vehicle_parameters_description")
            {
                val state = item.text.replace(Regex("\\s"), "")

                if (isCheckValidation && state.isEmpty())
                {
                    return false
                }
            }
        }

        return true
    }

    private fun initForm()
    {
        val form = LinkedHashMap<String, ContactDeveloperItem>()

        // Newlines are removed before splitting, so each colon-separated piece becomes a title.
        // Pieces after the sixth get no key and are dropped. Every item starts with empty text and
        // no error.
        content.replace("\n", "").split(":").forEachIndexed { index, value ->
            val formItem = ContactDeveloperItem(value, "", errorText = null)
            when (index)
            {
                0 -> form["key_problem"] = formItem
                1 -> form["key_vehicle_parameters_description"] = formItem
                2 -> form["key_brand"] = formItem
                3 -> form["key_model"] = formItem
                4 -> form["key_year"] = formItem
                5 -> form["key_engine"] = formItem
            }
        }

        formLiveData.value = form
    }

    private fun getErrorMessage(userResponse: String): String?
    {
        // The input counts as blank when it holds only whitespace, or nothing at all.
        val state = userResponse.replace(Regex("\\s"), "")

        if (isCheckValidation && state.isEmpty())
        {
            return messageFieldException
        }

        return null
    }

    private fun updateForm(key: String, response: String, error: String?)
    {
        // A new map is built so the published value is a new reference. The item objects inside
        // are the same ones as before, mutated in place.
        val newForm = LinkedHashMap<String, ContactDeveloperItem>()

        formLiveData.value?.entries?.forEach { entry ->
            val k = entry.key
            val v = entry.value
            if (k == key)
            {
                v.text = response
                v.errorText = error
                newForm[k] = v
            } else
            {
                newForm[k] = v
            }
        }

        formLiveData.value = newForm
    }

    fun onSendEmailBtnClick()
    {
        // Once set, validation is never switched off again. The published message is null if any
        // required field is blank.
        isCheckValidation = true

        emailMessageLiveData.value = getEmailMessage()
    }
}
