/*
 * Lets the user choose a default car profile and stores it through a content provider. onCreate
 * seeds the shared SelectionViewModel.defaultProfile and the selection, builds three list rows
 * from that profile, and hands both to a SettingsAdapter. The adapter's profile field is the state
 * that the other methods read and replace. The apply action checks that a brand and subtype are
 * chosen, serializes the enhanced PIDs to JSON with Jackson, inserts the profile, and passes the
 * new URI's last path segment to handleInsertResult. A non-empty row id is saved and the next
 * activity is opened; an empty one is reported and the selection is reset.
 */
package com.obmeren.obd.ui.activity.applaunch

import viewmodels.ProfileViewModel
import viewmodels.SelectionViewModel

import adapters.SettingsAdapter

import repositories.ProfileRepository

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.fragment.app.e0_2
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.model.profilecommands.EnhancedProfile
import com.obmeren.obd.model.profilecommands.ProfilePID

import autos.AutoProfile

import items.HeaderItem
import items.ProfileItem
import items.PidCountItem

import utils.Logger

import contentprovider.ProfileProvider

import converters.ProfileValues

import defaultauto.ItemListener
import defaultauto.InsetsListener

import helpers.LoadingHelper

import preferences.Prefs

import autoprofile.ProfileObserver

import base.BaseActivity

import java.io.IOException
import java.util.ArrayList

class DefaultAutoSettingsActivity : BaseActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var progressIndicator: LinearProgressIndicator
    lateinit var menu: Menu
    lateinit var selectionViewModel: SelectionViewModel
    lateinit var profileViewModel: ProfileViewModel

    lateinit var resultLauncher: ActivityResultLauncher<*>
    /**
     * Null until onCreate builds it. Its profile is the one being edited: the apply action reads
     * it and reloadSelectedProfile replaces it.
     */
    var adapter: SettingsAdapter? = null

    /**
     * Back only closes the screen, so nothing is inserted or saved unless apply was chosen first.
     */
    override fun onBackPressed() = finish()

    /**
     * Builds the rows in a fixed order: profile name, car selection header, PID count. The
     * header's enhanced link is shown only when enhancedCount is above zero, so a count of 0 hides
     * it and 3 shows it.
     */
    fun buildAdapterItems(profile: AutoProfile): ArrayList<Any> {
        val profilePids = getString(R.string.settings_profile)
        val pidsCount = getString(R.string.settings_car_pids)
        val addPids = getString(R.string.add_pids)
        val selectCarAddPidsDescription = getString(R.string.car_selection)
        val openProfileManager = getString(R.string.open_profile_manager)
        val enhancedLinkVisible = profile.enhancedCount > 0

        val settingsItems = ArrayList<Any>()
        settingsItems.add(ProfileItem(profilePids, profile.name))
        settingsItems.add(
            HeaderItem(
                selectCarAddPidsDescription,
                profile.brand,
                profile.profileName(),
                profile.subtypeName(),
                enhancedLinkVisible,
                openProfileManager,
            )
        )
        settingsItems.add(
            PidCountItem(
                profile.position,
                pidsCount,
                addPids,
                profile.hasEnhancedProfile(),
            )
        )
        return settingsItems
    }

    /**
     * Does nothing while the adapter is null. With no current profile it creates a fresh default;
     * otherwise the same profile object keeps its identity but gets an empty brand and a new,
     * empty EnhancedProfile. The result becomes both the selection and the adapter's profile, and
     * the rows are rebuilt from it.
     */
    fun reloadSelectedProfile() {
        adapter?.let { settingsAdapter ->
            var defaultAuto = settingsAdapter.profile
            if (defaultAuto == null) {
                defaultAuto = Logger.createDefaultProfile()
            } else {
                val enhancedProfile = EnhancedProfile()
                defaultAuto.brand = ""
                // The previous enhanced profile is cleared before it is replaced
                defaultAuto.enhancedProfile.connectionCommands = ""
                defaultAuto.enhancedProfile = enhancedProfile
            }
            selectionViewModel.selectedProfile = defaultAuto
            if (adapter != null) {
                val adapterItems = buildAdapterItems(defaultAuto)
                adapter!!.profile = defaultAuto
                adapter!!.items.clear()
                adapter!!.items = adapterItems
                // A full refresh is used because every row is rebuilt from the new profile.
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * rowId is the last path segment of the URI returned by the insert. Null or empty counts as a
     * failed insert: a message with brand, profile name and the enhanced PID count (or "is null")
     * is reported, and the selection is reset so the user must choose again. Any exception thrown
     * on the way is logged, and the screen stays open.
     */
    fun handleInsertResult(rowId: String?) {
        try {
            if (rowId.isNullOrEmpty()) {
                var auto = "no data!"
                if (adapter != null) {
                    val profile = adapter!!.profile!!
                    auto = "Brand : " + profile.brand + ", Profile : " + profile.profileName()
                    auto += ",\nEnhanced PIDs " + (profile.getEnhancedPids()?.size?.let { "count : $it" } ?: " is null")
                }
                val message = "Insert exception! rowId is null or empty, rowId=$rowId\nSelected auto : $auto"
                Logger.report(message, IllegalArgumentException(message))
                reloadSelectedProfile()
                return
            }
            // The row id is stored on the profile before the repository saves it, so the saved
            // profile carries its provider row.
            adapter!!.profile!!.rowId = rowId
            ProfileRepository.getInstance().saveProfile(adapter!!.profile)
            // apply() writes the flag asynchronously; the next activity is started without waiting
            // for the write.
            Prefs.sharedPreferences.edit().putBoolean("IS_FIRST_STARTED", true).apply()
            startActivity(Intent(this, ElmAdapterInfoActivity::class.java))
            finish()
        } catch (ex: Exception) {
            Logger.logException(ex)
            Logger.logError("#resultAutoProfileInsert", ex)
        }
    }

    fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) progressIndicator.visibility = View.VISIBLE
        else progressIndicator.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_auto)

        setupToolbar()
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setTitle(getString(R.string.title_default_auto))
        selectionViewModel = ViewModelProvider(this)[SelectionViewModel::class.java]
        profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]

        // The default lives on SelectionViewModel's companion, so AutoProfileActivity reads the
        // same value later. It is set before any rows are built.
        SelectionViewModel.defaultProfile =
            if (selectionViewModel.hasSelectedProfile()) selectionViewModel.selectedProfile else Logger.createDefaultProfile()

        recyclerView = findViewById(R.id.settings_list)
        progressIndicator = findViewById(R.id.progress_bar)

        // Because defaultProfile was just set from the selection when one exists, this yields the
        // selection or the new default in either case.
        val defaultAuto = if (selectionViewModel.hasSelectedProfile()) selectionViewModel.selectedProfile else SelectionViewModel.defaultProfile
        selectionViewModel.selectedProfile = defaultAuto
        val adapterItems = buildAdapterItems(defaultAuto)
        adapter = SettingsAdapter(this, defaultAuto, adapterItems, ItemListener(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, InsetsListener(0))

        // Shows the bar only if loading is already under way when the screen opens.
        setProgressVisible(ProfileViewModel.isLoading())
        profileViewModel.observe(this, ProfileObserver(this, 2))

        // Registered in onCreate because the Activity Result API accepts registration only before
        // the activity is started.
        resultLauncher = registerForActivityResult(e0_2(3), ItemListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cancel_apply, menu)
        this.menu = menu
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Re-inflates into the stored menu when it has been emptied, as cancel does.
        if (this.menu.size() == 0) menuInflater.inflate(R.menu.menu_cancel_apply, this.menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_apply -> {
                adapter!!.let { profile ->
                    if (profile.profile!!.brand.isNullOrEmpty() || profile.profile!!.subtypeName().isEmpty()) {
                        Logger.showAlert(supportFragmentManager, null, getString(R.string.auto_not_selected), null, null)
                        return super.onOptionsItemSelected(item)
                    }
                    val selectedProfile = profile.profile!!
                    setProgressVisible(true)
                    val context: Context = applicationContext
                    LoadingHelper(context, 1)
                    try {
                        val pids: Array<ProfilePID>? = selectedProfile.getEnhancedPids()
                        // Jackson writes a null PID array as the JSON text null.
                        val pidsJson = ObjectMapper().writeValueAsString(pids)
                        // The insert runs synchronously between showing and hiding the progress
                        // bar. The finally block hides the bar even when an IOException is caught.
                        val uri: Uri? = context.contentResolver.insert(
                            ProfileProvider.CONTENT_URI,
                            ProfileValues.toContentValues(selectedProfile, pidsJson)
                        )
                        // A null URI passes null, which handleInsertResult treats as a failed
                        // insert.
                        handleInsertResult(uri?.lastPathSegment)
                    } catch (ex: IOException) {
                        Logger.logException(ex)
                        Logger.logError("#saveAutoProfile", ex)
                    } finally {
                        setProgressVisible(false)
                    }
                }
            }
            R.id.action_cancel -> {
                finish()
                menu.clear()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        const val defaultValue = 0
    }
}
