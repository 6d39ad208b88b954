/*
 * Shows a five-field contact form (problem, brand, model, year, engine) whose state lives in
 * ContactDeveloperViewModel. Each edit goes from one shared TextWatcher into the view model's
 * subject as a keyed FormRequest. The view model answers through formLiveData, and updateForm
 * redraws titles, texts and errors from it. Pressing send asks the view model for an email
 * message: a non-null message is handed to ShareLogManager, and a null one shows a toast and
 * reloads the form.
 */
package com.obmeren.obd.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider

import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.model.contactdeveloper.ContactDeveloperItem
import com.obmeren.obd.model.contactdeveloper.FormRequest
import com.obmeren.obd.model.contactdeveloper.ShareLogManager
import com.obmeren.obd.util.AppEditionProvider
import com.obmeren.obd.ui.viewmodel.ContactDeveloperViewModel

import io.reactivex.rxjava3.subjects.Subject

import java.util.LinkedHashMap

class ContactDeveloperActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra carries this activity's name as a fixed string; a non-empty message fills the
         * problem field.
         */
        @JvmStatic
        @JvmOverloads
        fun getStartIntent(context: Context, message: String = ""): Intent {
            return Intent(context, ContactDeveloperActivity::class.java).apply {
                putExtra("EXTRA_ACTIVITY_NAME", "ContactDeveloperActivity")
                putExtra(Intent.EXTRA_TEXT, message)
            }
        }
    }

    /**
     * Obtained through ViewModelProvider, so the same view model and its form state survive a
     * configuration change.
     */
    private val contactDeveloperViewModel: ContactDeveloperViewModel by lazy {
        ViewModelProvider(this)[ContactDeveloperViewModel::class.java]
    }

    /**
     * The views are lazy because findViewById finds them only after setContentView in onCreate.
     * Their first access is in initView, which runs after that call.
     */
    private val btnSendEmail: AppCompatButton by lazy {
        findViewById(R.id.btn_send_email)
    }

    private val tvProblem: TextView by lazy {
        findViewById(R.id.tv_problem)
    }
    private val etProblem: EditText by lazy {
        findViewById(R.id.et_problem)
    }
    private val tvBrand: TextView by lazy {
        findViewById(R.id.tv_brand)
    }
    private val etBrand: EditText by lazy {
        findViewById(R.id.et_brand)
    }
    private val tvModel: TextView by lazy {
        findViewById(R.id.tv_model)
    }
    private val etModel: EditText by lazy {
        findViewById(R.id.et_model)
    }
    private val tvYear: TextView by lazy {
        findViewById(R.id.tv_year)
    }
    private val etYear: EditText by lazy {
        findViewById(R.id.et_year)
    }
    private val tvEngine: TextView by lazy {
        findViewById(R.id.tv_engine)
    }
    private val etEngine: EditText by lazy {
        findViewById(R.id.et_engine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_to_developer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.txt_btn_main_contact_to_developer)
        // The view model is observed first. The shared watcher is then attached to all five
        // fields, and only then is the form filled from the questionnaire items.
        initViewModel()
        initView(getRequestListener(contactDeveloperViewModel.subject))
        updateForm(contactDeveloperViewModel.getQuestionnaireItems())
        val message = intent.getStringExtra(Intent.EXTRA_TEXT)
        // The incoming message is pushed as the problem field only on first creation, so a
        // recreated activity does not push it again over what the user has since typed. An absent
        // or empty extra sends nothing.
        if (savedInstanceState == null && !message.isNullOrEmpty()) {
            contactDeveloperViewModel.subject.onNext(FormRequest("key_problem", message))
        }
    }

    /**
     * Up behaves exactly like Back and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initView(textWatcher: TextWatcher) {
        etProblem.addTextChangedListener(textWatcher)
        etBrand.addTextChangedListener(textWatcher)
        etModel.addTextChangedListener(textWatcher)
        etYear.addTextChangedListener(textWatcher)
        etEngine.addTextChangedListener(textWatcher)
        btnSendEmail.setOnClickListener({
            contactDeveloperViewModel.onSendEmailBtnClick()
        })
    }

    /**
     * One watcher serves all five fields. Only afterTextChanged does work, and it emits the
     * field's full current text, not just the change.
     */
    private fun getRequestListener(subject: Subject<FormRequest>): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable) {
                // The changed field is identified by comparing its Editable's hash with each field's
                with(text.hashCode()) {
                    // Branches are tried in the order problem, brand, model, year, engine, and the
                    // first match wins. If no field's hash matches, nothing is emitted.
                    when (this) {
                        etProblem.text.hashCode() -> subject.onNext(
                            FormRequest(
                                "key_problem",
                                text.toString()
                            )
                        )

                        etBrand.text.hashCode() -> subject.onNext(
                            FormRequest(
                                "key_brand",
                                text.toString()
                            )
                        )

                        etModel.text.hashCode() -> subject.onNext(
                            FormRequest(
                                "key_model",
                                text.toString()
                            )
                        )

                        etYear.text.hashCode() -> subject.onNext(
                            FormRequest(
                                "key_year",
                                text.toString()
                            )
                        )

                        etEngine.text.hashCode() -> subject.onNext(
                            FormRequest(
                                "key_engine",
                                text.toString()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * A null map leaves the views as they are, and keys other than the five field keys are
     * skipped. Because the watchers are already attached, each setText in setData fires
     * afterTextChanged and sends that field's text back through the subject.
     */
    private fun updateForm(items: LinkedHashMap<String, ContactDeveloperItem>?) {
        items?.forEach { item ->
            when (item.key) {
                "key_engine" -> setData(
                    tvEngine,
                    etEngine,
                    item.value
                )

                "key_problem" -> setData(
                    tvProblem,
                    etProblem,
                    item.value
                )

                "key_brand" -> setData(
                    tvBrand,
                    etBrand,
                    item.value
                )

                "key_model" -> setData(
                    tvModel,
                    etModel,
                    item.value
                )

                "key_year" -> setData(
                    tvYear,
                    etYear,
                    item.value
                )

                else -> {}
            }
        }
    }

    private fun setData(textView: TextView, editText: EditText, item: ContactDeveloperItem) {
        textView.text = item.title
        editText.setText(item.text, TextView.BufferType.EDITABLE)
        // A null errorText clears any error shown on the field.
        editText.error = item.errorText
    }

    private fun initViewModel() {
        // A non-null message means the view model built an email. shareLogsByEmail combines it
        // with the app edition, and the result goes to sendEmailWithCallBack.
        contactDeveloperViewModel.emailMessageLiveData.observe(this) {
            if (it != null) {
                val shareLogManager =
                    ShareLogManager()

                shareLogManager.sendEmailWithCallBack(this, shareLogManager.shareLogsByEmail(
                    this,
                    AppEditionProvider.getAppEdition(App.getInstance()),
                    it
                ))
            } else {
                // A null message means sending failed. The user sees a short toast, and the form
                // is redrawn from the view model's current questionnaire items.
                val txt = getString(R.string.message_send_email_exception)
                Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
                updateForm(contactDeveloperViewModel.getQuestionnaireItems())
            }
        }

        // Each form state the view model posts is drawn at once. LiveData delivers only while the
        // activity is started and drops the observer when the activity is destroyed.
        contactDeveloperViewModel.formLiveData.observe(this) {
            updateForm(it)
        }
    }
}
