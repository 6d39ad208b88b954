/*
 * Saves a diagnostics details container through the repository, at most once per history date. The
 * history date is kept in savedDate. isSavedDiagnosticsDetails compares a container against
 * savedDate, and the dialog helpers ask the user before saving and report the result.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmeren.obd.R
import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcDiagnosticDetailsHistoryRepository
import com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails.DtcHistoryWithDtcDiagnosticsDetailsDataContainer
import com.obmeren.obd.ui.dialog.DialogHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

class DtcDiagnosticDetailsViewModel @Inject constructor(
    private val dtcDiagnosticDetailsHistoryRepository: DtcDiagnosticDetailsHistoryRepository
) : ViewModel() {

    /**
     * Holds the history date of the last container sent to the repository, or null after a null or
     * empty container.
     */
    var savedDate: Long? = null

    fun saveDiagnosticsDetails(dtcDiagnosticsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?) {
        if (dtcDiagnosticsData == null) {
            savedDate = null
            return
        }

        val date = dtcDiagnosticsData.history.date
        // A container with the same date as savedDate is skipped, so confirming twice writes only
        // once.
        if (savedDate == null || date != savedDate) {
            if (dtcDiagnosticsData.dtcDiagnosticsDetails.isEmpty()) {
                savedDate = null
                return
            }

            // Set before the coroutine starts, so isSavedDiagnosticsDetails returns true as soon
            // as the write is launched.
            savedDate = date

            viewModelScope.launch {
                dtcDiagnosticDetailsHistoryRepository.saveDtcDiagnosticDetails(dtcDiagnosticsData)
            }
        }
    }

    fun isSavedDiagnosticsDetails(dtcDiagnosticsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?): Boolean? {
        // Returns null for a null container, otherwise true only when its history date equals
        // savedDate.
        return dtcDiagnosticsData?.let { data ->
            data.history.date == savedDate
        }
    }

    fun showSavingDialog(
        parentFragmentManager: FragmentManager,
        resources: Resources,
        dtcDiagnosticsDetailsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?
    ) {
        // The lambda saves the container that was passed to this method.
        DialogHelper.showDefaultDialog(
            null,
            resources.getString(R.string.dialog_text_save_dtc_history),
            parentFragmentManager,
            { _, _ -> saveDiagnosticsDetails(dtcDiagnosticsDetailsData) },
            null
        )
    }

    fun showSaveHistoryResultDialog(
        parentFragmentManager: FragmentManager,
        resources: Resources
    ) {
        DialogHelper.showOkDialog(
            parentFragmentManager,
            null,
            resources.getString(R.string.dialog_text_save_dtc_history_result),
            null
        )
    }
}
