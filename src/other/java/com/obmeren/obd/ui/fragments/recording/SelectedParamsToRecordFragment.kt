/*
 * Shows the records chosen for recording in a list and lets the user open the parameter picker, go
 * to device selection for a CSV import, or toggle a favorite mark from the toolbar. When the
 * arguments carry both date_from and date_to, it stores that range in the activity-scoped
 * DataRecordingViewModel and starts a RecordsQueryHandler query for the current profile, unless
 * that range already has records loaded. The query callback parses the cursor with RecordParser
 * and passes the result to onRecordsLoaded, and the list adapter is refilled whenever the view
 * model's records change. Loading flags from two fragment-scoped view models both drive one
 * progress bar, and the favorite flag swaps the toolbar icon.
 */
package com.obmeren.obd.ui.fragments.recording

import adapters.SelectedParamsAdapter

import android.database.Cursor
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.obmeren.obd.App
import com.obmeren.obd.R

import db.DatabaseHelper
import db.RecordsContract

import parsing.RecordParser

import profiles.ProfileManager

import query.RecordsQueryHandler

import viewmodels.DataRecordingViewModel
import viewmodels.GoogleClientResult
import viewmodels.ImportViewModel
import viewmodels.SelectedParamsViewModel

/**
 * The views and menuItem are lateinit and are only assigned in onViewCreated and onCreateMenu, so
 * reading them before those run throws.
 */
class SelectedParamsToRecordFragment : Fragment(R.layout.fragment_selected_params_to_record) {
    val selectedParamsViewModel: SelectedParamsViewModel by viewModels()

    val importViewModel: ImportViewModel by viewModels()

    /**
     * The adapter belongs to the fragment rather than the view, so the same instance is reattached
     * each time the view is rebuilt.
     */
    val paramsAdapter: SelectedParamsAdapter =
        SelectedParamsAdapter().apply { items = emptyList() } // Initially, the adapter data is empty

    lateinit var menuItem: MenuItem

    lateinit var recyclerView: RecyclerView
    lateinit var btnSelectParams: AppCompatButton
    lateinit var btnImportCSV: AppCompatButton

    lateinit var lpiLoading: LinearProgressIndicator

    /**
     * Because it comes from the activity's ViewModelProvider, its dateRange and records outlive
     * this fragment's view and are shared with anything else in the same activity scope.
     */
    lateinit var dataRecordingViewModel: DataRecordingViewModel

    /**
     * Uses the filled bookmark drawable when isFavorite is true and the outline one otherwise;
     * requireContext throws if the fragment is detached.
     */
    fun setFavoriteIcon(item: MenuItem, isFavorite: Boolean) {
        requireContext().let {
            val drawableId =
                when (isFavorite) {
                    true -> R.drawable.ic_bookmark_added
                    false -> R.drawable.ic_bookmark_add
                }
            item.icon = it.getDrawable(drawableId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize views, onclick listeners, RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView)
        btnSelectParams = view.findViewById(R.id.btnSelect)
        btnImportCSV = view.findViewById(R.id.btnImport)

        lpiLoading = view.findViewById(R.id.lpiLoading)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = paramsAdapter

        btnSelectParams.text = getString(R.string.select_parameters)
        btnImportCSV.text = getString(R.string.import_from_csv)

        btnSelectParams
            .setOnClickListener {
                // Navigate to the parameters picker
                findNavController().navigate(R.id.action_dataRecordingFragment_to_ParamsPickerFragment)
            }

        btnImportCSV
            .setOnClickListener {
                findNavController().navigate(R.id.action_dataRecordingFragment_to_DeviceSelectorFragment)
            }

        // The recording view model is shared with the activity
        dataRecordingViewModel = ViewModelProvider(requireActivity())[DataRecordingViewModel::class]

        // Bundle.getLong returns 0 for a missing key, so these are null whenever the key is not
        // present in the arguments.
        val dateFromArg =
            arguments?.takeIf { it.containsKey("date_from") }?.getLong("date_from")
        val dateToArg =
            arguments?.takeIf { it.containsKey("date_to") }?.getLong("date_to")

        // Request records from the database for the given dates
        if (dateFromArg != null && dateToArg != null) {
            val viewModel = dataRecordingViewModel
            val dateRange = viewModel.dateRange
            val currentRange = dateRange.value
            val records = viewModel.records
            // Query again only when the period changed or nothing has been loaded yet
            if (currentRange == null || currentRange.first != dateFromArg || currentRange.second != dateToArg ||
                records.value.isNullOrEmpty()
            ) {
                // The range is stored and records are cleared before the query starts, so the
                // observer shows an empty list until onRecordsLoaded delivers the parsed result.
                dateRange.value = Pair(dateFromArg, dateToArg)
                records.value = null
                val profileId = ProfileManager.getInstance().currentProfile.id
                val parser = RecordParser()
                val onRecordsLoaded = viewModel::onRecordsLoaded
                val appContext = App.instance.applicationContext
                val databaseHelper = DatabaseHelper(appContext)
                // The cursor may be null, and it is passed to RecordParser.parse unchanged.
                val onQueryComplete = { cursor: Cursor? -> onRecordsLoaded(parser.parse(cursor)) }
                val queryHandler = RecordsQueryHandler(appContext, databaseHelper, onQueryComplete)
                // The selection keeps rows whose date lies between the two argument values, both
                // ends included as in SQL BETWEEN, and whose idAutoProfile equals the current
                // profile id.
                queryHandler.startQuery(
                    70,
                    null,
                    RecordsContract.CONTENT_URI,
                    null,
                    "date BETWEEN \"$dateFromArg\" AND \"$dateToArg\" AND idAutoProfile= \"$profileId\" ",
                    null,
                    null,
                )
            }
        }

        val host: MenuHost = requireActivity()
        // Tied to viewLifecycleOwner at STARTED, the menu is added once the view reaches that
        // state and removed when it drops below it.
        host.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.toolbar_menu, menu)
                menuItem = menu.findItem(R.id.action_toggle_favorite)
            }

            // Returns true only for the favorite toggle, which hands the change to the recording
            // view model; any other id returns false so other handlers can process it.
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                // Handle the menu selection
                when (item.itemId) {
                    R.id.action_toggle_favorite -> {
                        dataRecordingViewModel.toggleFavoriteWithDateData()

                        return true
                    }
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        val viewModel = dataRecordingViewModel
        // Observed only when called on the main thread
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // Each change replaces the adapter items with a copy of the list, or with an empty
            // list for null, and then redraws every row.
            viewModel.records.observe(
                this,
            ) { records ->
                paramsAdapter.items = records?.toList() ?: emptyList()
                paramsAdapter.notifyDataSetChanged()
            }
        }

        selectedParamsViewModel
            .isLoading
            .observe(viewLifecycleOwner) { isLoading ->
                showLoading(isLoading)
            }

        // Relies on onCreateMenu having assigned menuItem before the first value arrives.
        selectedParamsViewModel
            .isFavorite
            .observe(viewLifecycleOwner) { isFavorite ->
                // Update the tick icon
                menuItem.let { item ->
                    setFavoriteIcon(item, isFavorite)
                }
            }

        // Import block
        importViewModel.let { it: ImportViewModel ->
            it.googleClientResult = GoogleClientResult(
                isGoogleSignInSuccessful = false,
                googleUserIntentToContinue = null,
            )
        }

        // This flag and the one from selectedParamsViewModel both call showLoading, so the value
        // that changed last decides whether the bar is visible.
        importViewModel
            .isLoading
            .observe(viewLifecycleOwner) { isLoading ->
                showLoading(isLoading)
            }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * the list.
     */
    fun showLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> {
                lpiLoading.visibility = View.VISIBLE
            }

            false -> {
                lpiLoading.visibility = View.INVISIBLE
            }
        }
    }
}
