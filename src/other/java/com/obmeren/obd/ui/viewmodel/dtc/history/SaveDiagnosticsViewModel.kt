/*
 * Saves a diagnostic history record through the repository after the user confirms a dialog, and
 * remembers the date of the last record queued so callers can check whether a shown record was
 * already saved. showSavingDialog routes the confirm callback into the private save routine, and
 * isSavedDiagnosticsDetails compares a record's date against that remembered date.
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

class SaveDiagnosticsViewModel @Inject constructor(
    private val dtcDiagnosticDetailsHistoryRepository: DtcDiagnosticDetailsHistoryRepository
) : ViewModel() {

    /**
     * Date of the last record queued for saving. It is set before the coroutine runs, so it marks
     * a record as saved even if the repository call later fails.
     */
    var savedDate: Long? = null

    private fun saveDiagnosticsDetails(dtcDiagnosticsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?) {
        if (dtcDiagnosticsData == null){
            savedDate = null
        } else {
            val date = dtcDiagnosticsData.history.date
            // A record whose date matches savedDate is skipped, so confirming twice for a record
            // dated 1000 launches only one save.
            if (savedDate == null || date != savedDate) {
                if (dtcDiagnosticsData.dtcDiagnosticsDetails.isNotEmpty()) {
                    savedDate = date

                    viewModelScope.launch {
                        dtcDiagnosticDetailsHistoryRepository.saveDtcDiagnosticDetails(
                            dtcDiagnosticsData
                        )
                    }
                } else savedDate = null
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it is true only when the dates match, for example
     * after saving a record dated 1000.
     */
    fun isSavedDiagnosticsDetails(dtcDiagnosticsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?): Boolean? {
        return dtcDiagnosticsData?.let {
            val date = it.history.date
            savedDate != null && date == savedDate
        }
    }

    fun showSavingDialog(parentFragmentManager: FragmentManager, resources: Resources,
                                 dtcDiagnosticsDetailsData: DtcHistoryWithDtcDiagnosticsDetailsDataContainer?) {

        val message = resources.getString(R.string.dialog_text_save_dtc_history)
        // The save happens only inside this callback.
        DialogHelper.showDefaultDialog(null, message, parentFragmentManager, { _, _ ->
            saveDiagnosticsDetails(dtcDiagnosticsDetailsData)
        }, null)
    }

    fun showSaveHistoryResultDialog(parentFragmentManager: FragmentManager, resources: Resources) {
        val resultTitle = resources.getString(R.string.dialog_text_save_dtc_history_result)
        DialogHelper.showOkDialog(parentFragmentManager, null, resultTitle, null)
    }
}
