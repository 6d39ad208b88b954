/*
 * Shows a list dialog of reasons for contacting the developer. When one is tapped, it builds an
 * email subject from the chosen item and passes it, with the item's id, to
 * ShareLogManager.shareLogsByEmail. The same ShareLogManager instance both supplies the menu list
 * and sends the email. show adds the fragment through a transaction that tolerates state loss.
 */
package com.obmeren.obd.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.obmeren.obd.R
import com.obmeren.obd.adapter.MenuListAdapter
import com.obmeren.obd.model.menu.MenuListItem
import com.obmeren.obd.model.sharelogdeveloper.ShareLogManager
import com.obmeren.obd.util.AppEditionProvider

class ContactToDeveloperDialogFragment : BaseDialogFragment() {


    companion object {
        @JvmField
        var TAG: String = "ContactToDeveloperDialogFragment"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val shareLogManager = ShareLogManager()
        val listContact: ArrayList<MenuListItem> = shareLogManager.causeContactToDeveloperMenu
        val builder = AlertDialog.Builder(context).apply {
            setAdapter(
                MenuListAdapter(requireContext(), listContact)
            ) { _, position ->
                val appEdition = AppEditionProvider.getAppEdition(requireContext())
                // Most reasons append the app edition in braces to the localized reason text. Help
                // localization uses only the item's title, and the fallback wraps the edition in
                // square brackets.
                val itemId: Int = listContact[position].id
                val subject = when (itemId) {
                    R.id.cause_contact_menu_other -> getString(R.string.cause_contact_menu_other) + " {" + appEdition + "}"

                    R.id.cause_contact_menu_help_localization -> requireContext().getString(
                        listContact[position].title
                    )

                    R.id.cause_contact_menu_report_bug -> getString(R.string.cause_contact_menu_report_bug) + " {" + appEdition + "}"

                    R.id.cause_contact_menu_request_new_functional -> getString(R.string.cause_contact_menu_request_new_functional) + " {" + appEdition + "}"

                    R.id.cause_contact_menu_connection_issue -> getString(R.string.cause_contact_menu_connection_issue) + " {" + appEdition + "}"

                    else -> getString(R.string.cause_contact_menu_other) + " [" + appEdition + "]"
                }
                // Passing itemId lets the manager choose between a localization message body and a
                // body with the log file attached.
                shareLogManager.shareLogsByEmail(
                    requireContext(),
                    subject,
                    itemId
                )
            }
        }



        return builder.create()
    }


    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // Committing with state loss allowed lets show succeed after the host has saved its state,
        // but the dialog is then not restored.
        ft.commitAllowingStateLoss()
    }
}
