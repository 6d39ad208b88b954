/*
 * Builds the detail rows for one saved ECU history entry and routes screen events either to state
 * or to one-off UI events. loadDetails either reuses the rows already held, updating link titles,
 * or builds fresh ones in a coroutine. In that case each code detail becomes a prioritised row
 * whose description is looked up in string resources, and section headers go between priority
 * groups. handleEvent accepts only a refresh while Loading; in Content it also turns resolved text
 * keys into buy-app or search-code events and publishes them on eventData.
 */
package com.obmeren.obd.ui.viewmodel.dtc.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d0
import androidx.lifecycle.viewModelScope
import com.obmeren.obd.App
import detailsitem.DetailsItem
import detailsitem.DetailsLinkItem
import detailsitem.DetailsPriority
import detailsitem.PriorityDetailsItem
import detailsitem.SectionHeaderItem
import detailsstate.DetailsState
import detailsstate.RefreshDetailsEvent
import detailsstate.ResolveTextEvent
import detailsstate.ShowBuyAppDialogEvent
import detailsstate.ShowSearchDtcCodeEvent
import history.DtcHistoryEntry
import kotlinx.coroutines.launch
import ui.noop
import uievent.UiEvent

class DtcDiagnosticHistoryDetailsViewModel : ViewModel() {
    private val itemsData = MutableLiveData<List<DetailsItem>>(mutableListOf())
    val stateData = MutableLiveData<DetailsState>(DetailsState.Loading())
    val eventData = MutableLiveData<UiEvent?>(null)

    val state = stateData
    val events = eventData

    fun loadDetails(source: DtcHistoryEntry?, title: d0) {
        val current = itemsData.value
        // Because && binds tighter than ||, held rows are reused whenever any exist, and a null
        // source also takes this branch, which can publish an empty list.
        if (current != null && current.isNotEmpty() || source == null) {
            val list = itemsData.value!!
            // Link items get the new title in place; the mapped list itself is not kept
            list.map {
                if (it is DetailsLinkItem) {
                    it.title = title
                } else it
            }
            itemsData.value = list
            val content = stateData.value as? DetailsState.Content
            // Keeps the info of a Content state already shown; coming from Loading it becomes
            // null.
            stateData.value = DetailsState.Content(false, list, title, content?.info)
        } else {
            // Clearing first means a second call made before the coroutine finishes takes this
            // rebuild path again instead of reusing old rows.
            itemsData.value = mutableListOf()
            viewModelScope.launch {
                val items = addSectionHeaders(
                    source.codeDetails.map {
                        PriorityDetailsItem(it, resolveStrings(it.systemDescription), title)
                    }
                )
                itemsData.value = items
                stateData.value = DetailsState.Content(false, items, title, null)
            }
        }
    }

    fun handleEvent(event: UiEvent) {
        val s = stateData.value

        when {
            s is DetailsState.Loading -> {
                when (event) {
                    is RefreshDetailsEvent -> {
                        loadDetails(event.request, event.title)
                    }

                    else -> noop("Loading")
                }
            }

            s is DetailsState.Content -> {
                when (event) {
                    is RefreshDetailsEvent -> {
                        loadDetails(event.request, event.title)
                    }

                    is ResolveTextEvent -> {
                        when (event.key) {
                            "showBuyAppDialog" -> {
                                // Re-enters handleEvent so the show event reaches the branch that
                                // publishes it on eventData.
                                handleEvent(ShowBuyAppDialogEvent(
                                    true
                                ))
                            }
                            "showSearchDtcCodeScreen" -> {
                                handleEvent(ShowSearchDtcCodeEvent(
                                    true,
                                    event.bundle?.getString("argsDtc", "") ?: ""
                                ))
                            }
                            else -> {
                                return
                            }
                        }
                    }

                    is ShowBuyAppDialogEvent,
                    is ShowSearchDtcCodeEvent -> {
                        eventData.value = event
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Adds a header before each run of rows whose priority differs from the previous row's;
     * starting from NO_PRIORITY means leading NO_PRIORITY rows get none. Priorities A, A, B give
     * header, row, row, header, row, and a priority that reappears after another gets a second
     * header.
     */
    private fun addSectionHeaders(list: List<PriorityDetailsItem>): ArrayList<DetailsItem> {
        var priority = DetailsPriority.NO_PRIORITY
        val result = ArrayList<DetailsItem>()
        list.forEach { details ->
            if (details.priority != priority) {
                priority = details.priority
                result.add(SectionHeaderItem(priority.title))
            }
            result.add(details)
        }
        return result
    }

    // Resolves one string resource name, or several separated by "/" into a dashed list
    private fun resolveStrings(strings: String): String {
        val packageName = App.instance.packageName
        var result: String = strings
        // getIdentifier returns 0 for an unknown name and getString then throws; the catch keeps
        // the raw input, and one unknown part returns the whole input unchanged, since result is
        // only assigned after every part resolves.
        try {
            val split = strings.split("/")
            result = if (split.size == 1) {
                App.instance.getString(
                App.instance.resources.getIdentifier(
                    strings,
                    "string",
                    packageName
                ))
            } else {
                // For "a/b" this yields "- A,\n- B,"; trim drops only the final newline, so the
                // last comma stays.
                buildString {
                    split.forEach {
                        append("- ")
                        append(
                            App.instance.getString(
                                App.instance.resources.getIdentifier(it, "string", packageName)
                            )
                        )
                        append(",")
                        append("\n")
                    }
                }.trim()
            }
        } catch (e: Exception) {
        }
        return result
    }
}
