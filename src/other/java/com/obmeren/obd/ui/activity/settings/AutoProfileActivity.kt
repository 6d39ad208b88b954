/*
 * Hosts a ProfilesParentFragment that lists profile categories, which become the profile's brand,
 * and their named profiles. The activity feeds that fragment through the ProfileListProvider
 * callbacks. Data comes from ProfileViewModel LiveData: when a value is missing, a WorkerThread
 * running a FetchTask or LoadTask is started and stored on the repository, so later calls can
 * reuse or cancel it. Each callback returns what the LiveData holds at that moment, possibly null;
 * the observers bound in bindFragmentObservers deliver later values to the fragment. A chosen
 * position is mapped onto the selected profile, and leaving the screen returns the category and
 * positions with result code 1.
 */
package com.obmeren.obd.ui.activity.settings

import autoprofile.FragmentObserver
import autoprofile.ProfileListObserver
import autoprofile.ProfileObserver
import autoprofile.TextViewClickListener

import callbacks.BackHandler
import callbacks.ProfileSelectionListener

import lists.ProfileListProvider

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Pair
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.R
import com.obmeren.obd.model.profilecommands.EnhancedProfile
import com.obmeren.obd.model.profilecommands.ProfileSortHelper
import com.obmeren.obd.model.profilecommands.SortedNameHelper

import autos.AutoProfile

import viewmodels.ProfileViewModel
import viewmodels.SelectionViewModel

import fragments.ProfilesParentFragment

import utils.Logger

import loaders.WorkerThread
import loaders.FetchTask
import loaders.LoadTask

import base.BaseActivity

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class AutoProfileActivity : BaseActivity(), ProfileSelectionListener, ProfileListProvider {

    lateinit var selectedProfile: AutoProfile
    var fragmentContainer: ViewGroup? = null
    lateinit var selectionViewModel: SelectionViewModel
    lateinit var progressIndicator: LinearProgressIndicator
    lateinit var profileViewModel: ProfileViewModel

    /**
     * Every back path ends here. It sends the chosen category and position list back with result
     * code 1 and closes the activity.
     */
    fun returnSelectedResult() {
        val intent = Intent()
        intent.putExtra("selectedCategory", selectionViewModel.category())
        intent.putIntegerArrayListExtra("selectedProfilePositionList", selectionViewModel.positions() as ArrayList<Int>)
        setResult(1, intent)
        finish()
    }

    /**
     * Binds the fragment to two sources: the per-category profiles map and the category list.
     * LiveData.observe must run on the main thread, so when this is called from another thread
     * nothing is bound.
     */
    fun bindFragmentObservers(fragment: Fragment?) {
        profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        val profilesObserver = FragmentObserver(fragment, 0)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            profileViewModel.profiles.observe(this, profilesObserver)
        }
        val categoryObserver = FragmentObserver(fragment, 1)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            ProfileViewModel.categoryList.observe(this, categoryObserver)
        }
    }

    /**
     * With no fragment, the result is returned at once. Otherwise the result is returned only when
     * handleBack reports true. If the fragment is not a BackHandler, back does nothing.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("ProfilesParentFragment")
        if (fragment == null) {
            returnSelectedResult()
            return
        }
        (fragment as? BackHandler)?.let {
            if (it.handleBack()) returnSelectedResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_fragment)
        setupToolbar()

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(getString(R.string.manage_profiles))
        }

        findViewById<TextView>(R.id.button_apply).apply {
            // Locale.US fixes the formatting used to insert the default profile's name into the
            // button text.
            text = String.format(Locale.US, getString(R.string.use_default_profile), getString(R.string.default_profile))
            setOnClickListener(TextViewClickListener(0))
        }

        fragmentContainer = findViewById(R.id.fragment_container)
        progressIndicator = findViewById(R.id.progress_bar)

        selectionViewModel = ViewModelProvider(this)[SelectionViewModel::class.java]
        profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]

        if (ProfileViewModel.isLoading()) progressIndicator.visibility = View.VISIBLE
        else progressIndicator.visibility = View.GONE
        profileViewModel.observe(this, ProfileObserver(this, 0))
        profileViewModel.observeCategories(this, ProfileListObserver(this, 0))
        // Starts from the shared default kept on SelectionViewModel's companion.
        selectedProfile = SelectionViewModel.defaultProfile

        val fragment = supportFragmentManager.findFragmentByTag("ProfilesParentFragment")

        // After recreation the fragment manager restores the fragment by its tag, so only its
        // observers are bound again. Adding a new fragment here would stack a duplicate.
        if (fragment != null) {
            bindFragmentObservers(fragment)
            return
        }

        if (fragmentContainer == null) fragmentContainer = findViewById(R.id.fragment_container)

        fragmentContainer?.let {
            // An existing selection wins over the default. Its brand and profile name become the
            // fragment's starting category and subcategory.
            val selection = if (selectionViewModel.hasSelectedProfile()) selectionViewModel.selectedProfile else selectedProfile
            selectionViewModel.selectedProfile = selection!!
            val profileListTitle = getString(R.string.manage_profiles)
            val category = selection.brand
            val subCategoryActionBarTitle = getString(R.string.profiles)
            val subcategory = selection.profileName()

            val profilesFragment = ProfilesParentFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_CATEGORY_ACTION_BAR_TITLE", profileListTitle)
                    putString("EXTRA_SUBCATEGORY_ACTION_BAR_TITLE", subCategoryActionBarTitle)
                    putString("EXTRA_CATEGORY", category)
                    putString("EXTRA_SUBCATEGORY", subcategory)
                }
            }

            // The fragment is added and pushed under the same tag, and onBackPressed looks it up
            // by that tag.
            supportFragmentManager.beginTransaction()
                .add(it.id, profilesFragment, "ProfilesParentFragment")
                .addToBackStack("ProfilesParentFragment")
                .commit()

            bindFragmentObservers(profilesFragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_apply, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Only subcategory[0] is used. It is a flat position across the category's profiles, where
     * each profile takes one slot per name, or one slot if it has no names. Profiles with a null
     * name list are skipped and take no slot. For example, name counts 2, 0, 3 give slots 0–1, 2
     * and 3–5. Position 4 first exceeds the running total (6) at the third profile, so nameIndex =
     * 4 - 6 + 3 = 1. If no profile reaches the position, profile 0 is used with nameIndex 0.
     */
    override fun setSelectedItemsPositions(category: String?, subcategory: List<Int?>?, isSubcategory: Boolean) {
        if (category.isNullOrEmpty() || subcategory.isNullOrEmpty()) return
        try {
            // The pending pair is published before the lookup, so it is set even when no profiles
            // are found for the category.
            selectionViewModel.pendingPair.value = Pair(category, subcategory)
            val profile = selectedProfile
            val profiles: MutableList<EnhancedProfile?>? = profileViewModel.findProfiles(category)
            if (profiles != null) {
                profile.brand = category
                var count: Int
                var index = 0
                var position = 0
                var nameIndex = 0
                for (sp: EnhancedProfile? in profiles) {
                    sp!!
                    if (sp.enhancedProfileNames == null) continue
                    count = if (sp.enhancedProfileNames.size == 0) 1 else sp.enhancedProfileNames.size
                    index += count
                    // Find the profile holding the selected flat position and the name index inside it
                    if (index > subcategory[0]!!) {
                        position = profiles.indexOf(sp)
                        nameIndex = subcategory[0]!! - index + sp.enhancedProfileNames.size
                        break
                    }
                }
                if (subcategory.size > 0) {
                    var sp = profiles[position]
                    // A null entry is replaced by an empty EnhancedProfile, so the profile always
                    // receives an object.
                    if (sp == null) sp = EnhancedProfile()
                    profile.enhancedProfile = sp
                    if (sp.enhancedProfileNames != null) {
                        // A profile with no names gives nameIndex -1 (slot 2 in the example
                        // above), so its name is left unchanged. Otherwise the chosen name is
                        // copied into the profile's name.
                        if (nameIndex >= 0 && profile.enhancedProfile.enhancedProfileNames.size > nameIndex) {
                            profile.enhancedProfile.name = profile.enhancedProfile.enhancedProfileNames[nameIndex].name
                        }
                    }
                }
                selectionViewModel.selectedProfile = profile
            }
        } catch (ex: Exception) {
            Logger.logError("#setSelectedItemsPositions", ex)
        }
    }

    override fun initParentFragmentView(rootView: View?) {
    }

    /**
     * Only single selection is offered, and every row can be selected.
     */
    override fun isMultiSelect(): Boolean {
        return false
    }

    override fun isItemSelectable(position: Int): Boolean {
        return true
    }

    /**
     * Returns the cached category list, which is null until loading finishes. When it is missing,
     * a FetchTask loader is started only if none exists or the last one was cancelled, so repeated
     * calls during a load start nothing new.
     */
    override fun getSelectedPositions(): List<*>? {
        val categoryList = ProfileViewModel.categoryList
        if (categoryList.value == null) {
            val repository = profileViewModel.repository
            val currentThread = repository.listLoaderThread as WorkerThread?
            // Start loading when no loader exists or the last one was cancelled
            if (currentThread == null || currentThread.cancelled) {
                if (currentThread != null) {
                    // The cancelled loader is flagged and interrupted again before the repository
                    // points at its replacement.
                    currentThread.cancelled = true
                    currentThread.interrupt()
                }
                val thread: Thread = WorkerThread(null, FetchTask(0, repository, categoryList))
                repository.listLoaderThread = thread
                thread.start()
            }
        }
        return categoryList.value as List<*>?
    }

    /**
     * Returns null for an empty category, or while the profiles map has no entry for it. In that
     * case a LoadTask is started for the category; the result reaches the fragment through the
     * profiles observer, and a later call returns it.
     */
    override fun getSortedProfiles(category: String?, defaultProfile: Boolean): List<Pair<String?, String?>?>? {
        var r: List<Pair<String?, String?>?>? = null
        if (category.isNullOrEmpty()) return r
        val profilesLiveData = profileViewModel.profiles
        val hasValue = profilesLiveData.value != null && profilesLiveData.value!!.containsKey(category)
        if (!hasValue) {
            try {
                val repository = profileViewModel.repository
                val currentThread = repository.pairsLoaderThread as WorkerThread?
                // Restart the loader unless one is already running for this category
                if (currentThread == null || currentThread.cancelled || currentThread.key != category) {
                    val previousThread = repository.pairsLoaderThread as WorkerThread?
                    if (previousThread != null) {
                        previousThread.cancelled = true
                        previousThread.interrupt()
                    }
                    val thread: Thread = WorkerThread(category, LoadTask(repository, category, profilesLiveData, 1))
                    repository.pairsLoaderThread = thread
                    thread.start()
                }
            } catch (ex: Exception) {
                Logger.logNotice(ex.message)
            }
        }
        var pairs: MutableList<Pair<String?, String?>?>? = null
        if (hasValue) {
            // The category's pairs are copied into a new list before they are handed to the sort
            // helper.
            pairs = ArrayList<Pair<String?, String?>?>(profilesLiveData.value!![category]!!)
        }
        if (pairs != null) {
            val map = HashMap<String, SortedNameHelper?>()
            var index = 0
            // Each helper keeps the pair's original index. Pairs sharing a genericKey overwrite
            // one another in the map, so only the last such pair keeps an entry.
            for (pair in pairs) {
                val helper = SortedNameHelper(pair!!.first, pair.second, index++)
                map[SortedNameHelper.genericKey(pair)] = helper
            }
            ProfileSortHelper(map, pairs)
            // The sorted result is read from ProfileSortHelper's companion, not from the instance
            // built just above.
            r = ProfileSortHelper.sortedList
        }
        return r
    }

    /**
     * Always returns a new empty list, whatever the arguments.
     */
    override fun getSubcategoryItems(category: String?, isSubcategory: Boolean): List<*> {
        return ArrayList<Any?>()
    }

    companion object {
        const val defaultValue = 0
    }
}
