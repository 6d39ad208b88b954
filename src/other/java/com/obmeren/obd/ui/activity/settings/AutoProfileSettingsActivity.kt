/*
 * Shows a settings screen for one vehicle profile and lets the user save it or delete it from the
 * options menu. onCreate wires up the views, view models and a finish broadcast receiver, then
 * starts loader 11 with the profile id from the launching intent. onLoadFinished builds the list
 * items from the loaded profile, or from a global default when none comes back, and installs the
 * adapter once. The adapter's profile is the working copy: saving inserts it or updates it, and
 * the static ProfileSettingsViewModel.editedProfile points at it. Back and up navigation both show
 * a confirmation dialog instead of closing at once.
 */
package com.obmeren.obd.ui.activity.settings

import adapters.ProfileSettingsAdapter

import ads.AdsConfig

import base.BaseActivity

import callbacks.QueryCallback

import converter.ProfileConverter

import data.AutoProfileLoader
import data.AutoProfileQueryHandler

import items.RankingItem
import items.TextItem
import items.VehicleItem

import listeners.CancelClickListener
import listeners.ConfirmClickListener
import listeners.FinishReceiver
import listeners.ProfileResultCallback
import listeners.ProfilesObserver

import loader.LoadCallbacks
import loader.LoadManager

import prefs.AppPrefs

import profile.AutoProfile

import provider.AutoProfileContract

import systembar.SystemBars

import util.AppUtils

import viewmodel.ProfileSettingsViewModel
import viewmodel.ProfilesListViewModel

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.e0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R

import java.io.IOException
import java.util.ArrayList

/**
 * Implements LoadCallbacks so that LoadManager can call onCreateLoader, onLoadFinished and
 * onLoaderReset for the profile loaders.
 */
class AutoProfileSettingsActivity : BaseActivity(), LoadCallbacks {
    lateinit var recyclerView: RecyclerView
    lateinit var progressIndicator: LinearProgressIndicator

    lateinit var profileViewModel: ProfileSettingsViewModel
    lateinit var listViewModel: ProfilesListViewModel
    /**
     * Kept from onCreateOptionsMenu so that onLoadFinished can refresh the delete item's
     * visibility after noProfile changes.
     */
    var optionsMenu: Menu? = null

    var profileHandler: AutoProfileQueryHandler? = null

    var profileAdapter: ProfileSettingsAdapter? = null
    var finishReceiver: FinishReceiver? = null
    var activityLauncher: ActivityResultLauncher<*>? = null
    /**
     * Comes from the intent extra. Together with noProfile it decides whether the delete action is
     * shown.
     */
    var isLastRecord = false
    /**
     * True when loader 11 returned no profile and a global default was put in its place.
     */
    var noProfile = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(2131558429)
        this.setupToolbar()

        finishReceiver = FinishReceiver(this, 0)
        // The receiver is not exported, so only broadcasts from this app with the "finishActivity"
        // action reach it. It is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, finishReceiver, IntentFilter("finishActivity"), ContextCompat.RECEIVER_NOT_EXPORTED)

        if (this.supportActionBar != null) {
            this.supportActionBar!!.o(true)
            this.supportActionBar!!.u(this.resources.getString(2132019414))
        }

        profileViewModel = ViewModelProvider(this.viewModelStore, this.defaultViewModelProviderFactory, this.defaultViewModelCreationExtras).get(
            ProfileSettingsViewModel::class.java)
        listViewModel = ViewModelProvider(this.viewModelStore, this.defaultViewModelProviderFactory, this.defaultViewModelCreationExtras).get(
            ProfilesListViewModel::class.java)

        this.recyclerView = this.findViewById<RecyclerView>(R.id.recycler_view)
        this.progressIndicator = this.findViewById<LinearProgressIndicator>(R.id.progressIndicator)

        recyclerView.setLayoutManager(LinearLayoutManager(1))
        // profileAdapter is still null on first creation, so the list stays empty until
        // onLoadFinished builds and installs the adapter.
        recyclerView.setAdapter(this.profileAdapter)
        // Defaults to false when the extra is missing, and then the delete action stays hidden.
        isLastRecord = intent.getBooleanExtra("ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD", false)
        ViewCompat.setOnApplyWindowInsetsListener(
            recyclerView,
            { viewRoom: View, windowInsRoom: WindowInsetsCompat ->
                val systemBarsRoom = windowInsRoom.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                // Sets the margins to the combined system bar and display cutout insets. For
                // example, a top inset of 24 gives a top margin of 24.
                val mlpRoot = viewRoom.getLayoutParams() as ViewGroup.MarginLayoutParams
                mlpRoot.setMargins(
                    systemBarsRoom.left,
                    systemBarsRoom.top,
                    systemBarsRoom.right,
                    systemBarsRoom.bottom
                )
                viewRoom.setLayoutParams(mlpRoot)
                // Consuming the insets stops them from reaching the list's child views.
                WindowInsetsCompat.CONSUMED
            })

        if (AdsConfig.isAdsEnabled()) {
            val adView = this.findViewById<View>(R.id.adView)
            ViewCompat.setOnApplyWindowInsetsListener(
                adView,
                { viewAdView: View, windowInsAdView: WindowInsetsCompat ->
                    val systemBarsAdView = windowInsAdView.getInsets(
                        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                    )
                    val mlpAdView = viewAdView.getLayoutParams() as ViewGroup.MarginLayoutParams
                    mlpAdView.setMargins(
                        systemBarsAdView.left,
                        systemBarsAdView.top,
                        systemBarsAdView.right,
                        systemBarsAdView.bottom
                    )
                    viewAdView.setLayoutParams(mlpAdView)
                    // Unlike the list's listener, this one returns the insets unconsumed.
                    windowInsAdView
                })
        }

        // This reads the shared loading flag once at creation to set the progress bar's starting
        // visibility.
        if (ProfilesListViewModel.isLoading()) {
            progressIndicator.setVisibility(View.VISIBLE)
        } else {
            progressIndicator.setVisibility(View.GONE)
        }

        listViewModel.observe(this, ProfilesObserver(this, 1))

        // Clears any profile left over from an earlier screen. onLoadFinished sets it again once a
        // profile is loaded.
        ProfileSettingsViewModel.editedProfile = null
        val mCarId = getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID")
        val loaderArgs = Bundle()
        loaderArgs.putString("ARGS_KEY_AUTO_PROFILE_ID", mCarId)
        // Loader id 11 is the one onLoadFinished and onLoaderReset treat as the profile loaded for
        // editing.
        LoadManager.getInstance(this).initLoader(11, loaderArgs, this)

        SystemBars.with(this).init()

        activityLauncher = this.registerForActivityResult(
            e0_2(3),
            ProfileResultCallback(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = this.menuInflater
        inflater.inflate(2131689476, menu)
        this.optionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A new query handler is created on every menu selection, including selections that are
        // neither save nor delete.
        profileHandler =
            AutoProfileQueryHandler(this, QueryCallback(this, 1))

        if (item.getItemId() == R.id.menu_action_save) {
            // Saving needs a non-empty name or a non-empty model. For example, a null name with
            // model "Golf" passes, while a null name with an empty model shows the message dialog
            // instead.
            if ((profileAdapter!!.profile.name != null && !profileAdapter!!.profile.name
                    .isEmpty()) || !profileAdapter!!.profile.getModel().isEmpty()
            ) {
                // A profile with no id has never been stored, so it is inserted. A profile that
                // has an id is updated.
                if (profileAdapter!!.profile.id == null) {
                    try {
                        // The pids are stored as a JSON string produced by Jackson inside the
                        // content values. Token 20 and a null cookie go to the handler's callback.
                        profileHandler!!.startInsert(
                            20,
                            null,
                            AutoProfileContract.CONTENT_URI,
                            ProfileConverter.toContentValues(
                                profileAdapter!!.profile,
                                ObjectMapper().writeValueAsString(
                                    profileAdapter!!
                                        .profile.getPids()
                                )
                            )
                        )
                    } catch (e: IOException) {
                        // If serialization fails, the stack trace is printed and the activity
                        // still finishes below without inserting.
                        e.printStackTrace()
                    }
                } else {
                    profileHandler!!.updateProfile(profileAdapter!!.profile)
                }
                finish()
            } else {
                AppUtils.showMessageDialog(
                    this.supportFragmentManager,
                    null,
                    this.getString(2132019454),
                    null,
                    null
                )
            }
        } else if (item.getItemId() == R.id.menu_action_delete) {
            // The delete is confirmed through ConfirmClickListener. Cancel only dismisses the
            // dialog through CancelClickListener.
            val dialog = AlertDialog.Builder(this)
                .setMessage(this.resources.getString(2132017557))
                .setNegativeButton(
                    android.R.string.cancel,
                    CancelClickListener(0)
                )
                .setPositiveButton(
                    android.R.string.ok,
                    ConfirmClickListener(this, 0)
                )
                .create()
            dialog.show()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onLoadFinished(loader: AutoProfileLoader, data: Any?) {
        // Results that arrive while the activity is below STARTED are ignored entirely.
        var autoProfile = data as AutoProfile?
        if ((this.getLifecycle().getCurrentState()
                .compareTo(Lifecycle.State.STARTED) >= 0)
        ) {
            val loaderId = loader.id
            if (loaderId == 11) {
                if (autoProfile == null) {
                    noProfile = true
                    // When nothing is stored for the id, a global profile is shown, and noProfile
                    // hides the delete action.
                    autoProfile = AppUtils.createGlobalProfile()
                } else {
                    noProfile = false
                }

                if (this.optionsMenu != null) {
                    // This is called directly so the delete item's visibility matches the new
                    // noProfile value.
                    this.onPrepareOptionsMenu(optionsMenu!!)
                }

                // The adapter is built only once. Later deliveries keep the existing adapter and
                // its edits.
                if (profileAdapter == null) {
                    if (profileViewModel.hasProfile()) {
                        // A profile already held by the view model, for example one that survived
                        // a configuration change, takes priority over the freshly loaded one.
                        autoProfile = profileViewModel.profile
                    }

                    val items: ArrayList<Any?> = buildItems(autoProfile!!)
                    profileViewModel.profile = autoProfile

                    profileAdapter = ProfileSettingsAdapter(this, autoProfile, items,
                        ProfileResultCallback(this))
                }

                recyclerView.setLayoutManager(LinearLayoutManager(1))
                recyclerView.setAdapter(this.profileAdapter)
                // Points the shared static at the adapter's working profile, so edits made through
                // the adapter show up there.
                ProfileSettingsViewModel.editedProfile = profileAdapter!!.profile
            } else if (loaderId == 13 && autoProfile != null) {
                // Loader 13 results are applied as the active profile, and only when they are not
                // null.
                AutoProfileSettingsActivity.setActiveProfile(autoProfile)
                ProfileSettingsViewModel.editedProfile = autoProfile
            }
        }
    }

    fun buildItems(target_profile: AutoProfile): ArrayList<Any?> {
        val make = this.resources.getString(2132019272)
        val ranking = this.resources.getString(2132019366)
        val totalPoints = this.resources.getString(2132019326)
        val vehicle = this.resources.getString(2132019287)
        val year = this.resources.getString(2132019370)

        // A ranking of 0 or less counts as no ranking. For example, ranking 0 gives false and
        // ranking 3 gives true.
        val hasProfileRanking = target_profile.ranking > 0
        val itemsList = ArrayList<Any?>()
        val nameItem = TextItem(make, target_profile.title)
        itemsList.add(nameItem)
        val vehicleItem = VehicleItem(
            vehicle,
            target_profile.name,
            target_profile.getMake(), target_profile.getModel(),
            hasProfileRanking,
            year
        )
        itemsList.add(vehicleItem)
        val RankingPointsItem = RankingItem(
            target_profile.points,
            ranking, totalPoints,
            target_profile.isRankingEnabled()
        )
        itemsList.add(RankingPointsItem)

        // Always returns three items in this order: a text item, a vehicle item and a ranking
        // item.
        return itemsList
    }

    /**
     * super is not called, so leaving the screen depends on the positive button's listener.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage(this.getString(2132018850))
            .setPositiveButton(android.R.string.ok, ConfirmClickListener(this, 1))
            .setNegativeButton(android.R.string.cancel, CancelClickListener(1))
            .show()
    }

    protected override fun onDestroy() {
        if (finishReceiver != null) {
            this.unregisterReceiver(this.finishReceiver)
        }
        super.onDestroy()
    }

    /**
     * Up navigation shows the same confirmation dialog as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val mItem = menu.findItem(R.id.menu_action_delete)
        if (mItem != null) {
            val profileId = getIntent().getStringExtra("ARGS_KEY_AUTO_PROFILE_ID")
            val google_id = AppPrefs.getInstance().getActiveProfile().id
            // The profile that is currently active can never be deleted from here.
            if (google_id.equals(profileId)) {
                mItem.setVisible(false)
            } else if (this.noProfile || !this.isLastRecord) {
                mItem.setVisible(false)
            } else {
                mItem.setVisible(true)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateLoader(bundle: Bundle): AutoProfileLoader {
        return AutoProfileLoader(this, bundle)
    }

    override fun onLoaderReset(loader: AutoProfileLoader) {
        val loaderId = loader.id
        // Only loader 11 feeds the list, so only its reset detaches the adapter.
        if (loaderId == 11) {
            recyclerView.setAdapter(null)
        }
    }

    companion object {
        @JvmStatic
        fun setActiveProfile(autoProfile: AutoProfile?) {
            try {
                // A null profile fails at the !! and a null id throws explicitly. Both exceptions
                // are caught below, so nothing is saved and the caller never sees the error.
                if (autoProfile!!.id == null) {
                    throw NullPointerException("Unable to set active vehicle profile with NULL ID!")
                }
                AppPrefs.getInstance().setActiveProfile(autoProfile)
            } catch (e: Exception) {
                // Failures are logged through AppUtils and printed rather than rethrown.
                AppUtils.logException(e)
                e.printStackTrace()
            }
        }
    }
}
