/*
 * Hosts the screen for choosing which OBD commands to record: a navigation graph plus a checkable
 * command list inherited from FullCommandListActivity. onCreate sets the layout and action bar,
 * attaches the NavController, then gets DataRecordingViewModel, which holds the set of selected
 * command ids. createCommandModel reads that set to build each row as checked or not, and
 * itemClickListener flips an id in it and rebuilds the row. Both touch the lateinit view model, so
 * no row may be built or clicked before onCreate finishes.
 */
package com.obmeren.obd.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.fentevia.simplelist.ui.adapter.render.BaseIM
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems.CategoryRenderer
import com.obmeren.obd.ui.dialog.DialogHelper
import com.obmeren.obd.ui.viewmodel.DataRecordingViewModel
import com.obmeren.obd.util.recording.DataRecordingManager
import com.obmeren.obd.util.recording.selectioncommanditems.OnClickCommandModelListener
import com.obmeren.obd.util.recording.selectioncommanditems.SelectionCommandModel
import com.obmeren.obd.util.recording.selectioncommanditems.render.SelectionCommandRender

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

class DataRecordingActivity : FullCommandListActivity() {

    private lateinit var navController: NavController

    private lateinit var dataRecordingViewModel: DataRecordingViewModel

    private lateinit var flContenr: FrameLayout
    private lateinit var lpiLoading: LinearProgressIndicator

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            // Carries the activity's simple name and the name of
            // DataRecordingManager.liveDataScreen; initNavigation hands these extras to the graph
            // as start arguments.
            return Intent(context, DataRecordingActivity::class.java).apply {
                putExtra("EXTRA_ACTIVITY_NAME", DataRecordingActivity::class.java.simpleName)
                putExtra(
                    "EXTRA_LIVE_DATA_SCREEN_NAME",
                    DataRecordingManager.liveDataScreen.name
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_data_recording)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getActivityTitle()
        }
        // initNavigation casts this fragment to NavHostFragment, so the cast throws if the layout
        // puts any other fragment at this id.
        initNavigation(supportFragmentManager.findFragmentById(R.id.data_recording_content))

        initViewVieModel()
    }

    override fun getActivityTitle(): String {
        return resources.getString(R.string.text_data_recording)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_action_bar_data_recording, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_data_recording_information -> showDataRecordingInformationDialog()
        }
        // The information item opens its dialog and still falls through, so the return value
        // always comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun initNavigation(fragment: Fragment?) {
        navController = (fragment as NavHostFragment).navController
        navController.setGraph(R.navigation.data_recording_navigation_graph, intent.extras)
        // Each destination may pass its own action bar title in its arguments
        navController.addOnDestinationChangedListener { _, _, arguments ->
            supportActionBar?.apply {
                // getString falls back to the default when the key is absent, and the elvis covers
                // a destination with no arguments at all, so the title is never left empty by a
                // missing argument.
                title = arguments?.getString("action_bar_title", getActivityTitle()) ?: getActivityTitle()
            }
        }
    }

    override fun onBackPressed() {
        // popBackStack returns false at the start destination, so Back there closes the activity
        // instead of doing nothing.
        if (!navController.popBackStack()) finish()
    }

    /**
     * Limits handed to the superclass for how many commands may be checked: 2 here and 10 below.
     */
    override fun getMaxCheckedItemsFree(): Int = 2

    override fun getMaxCheckedItemsFull(): Int = 10

    /**
     * Keys are model type names; each row is drawn by the renderer stored under its model's name,
     * and the category key is given as a literal.
     */
    override fun getViewRendererMap() = LinkedHashMap<String, ViewRenderer>().apply {
        put(SelectionCommandModel::class.java.simpleName, SelectionCommandRender())
        put("CategoryModel", CategoryRenderer())
    }

    override fun createCommandModel(command: ObdCommand<Result, Error>): BaseIM {
        // A null selection set gives false, so every row starts unchecked.
        val checked =
            dataRecordingViewModel.getSelectedCommand()?.contains(SelectionCommandModel.createId(command)) == true
        // A tap on the checkbox goes the same way as a tap on the row.
        val onClick = OnClickCommandModelListener { id -> itemClickListener(getItems().indexOfFirst { it.id == id }) }
        return SelectionCommandModel(App.getInstance().applicationContext, command, checked, onClick)
            .apply { if (!this@DataRecordingActivity.isConnected()) { result = ""; resultStatus = 1 } }
    }

    override fun showProgressDialog(show: Boolean) {
        // Both views are made on the first call only; the indicator is added once to the content
        // frame at match_parent width and wrap_content height (-1, -2).
        if (!::flContenr.isInitialized) flContenr = findViewById(R.id.content)
        if (!::lpiLoading.isInitialized) {
            lpiLoading = LinearProgressIndicator(this).apply {
                setIndicatorColor(ContextCompat.getColor(flContenr.context, R.color.gray))
                trackColor = ContextCompat.getColor(flContenr.context, R.color.title_blue)
                isIndeterminate = true
            }
            flContenr.addView(lpiLoading, LinearLayout.LayoutParams(-1, -2))
        }
        if (show) lpiLoading.show() else lpiLoading.hide()
    }

    override fun itemClickListener(position: Int) {
        if (position < 0) return
        val items = getItems()
        val baseItem = items[position]
        val itemPos = findVisibleCommandPosition(baseItem)
        if (itemPos < 0) return
        // Throws if the superclass has no current command manager at this point.
        val commands = getCurrentCommandManager()!!.getCommands()
        val command: ObdCommand<Result, Error>? = commands[itemPos]
        if (command != null && baseItem is SelectionCommandModel) {
            // Example: tapping an unchecked row adds its id, and createCommandModel then reads the
            // updated set and returns the row checked; a second tap removes the id and returns it
            // unchecked.
            val toggle = !baseItem.isSelected
            if (toggle) dataRecordingViewModel.addCommand(baseItem.id)
            else dataRecordingViewModel.removeCommand(baseItem.id)
            val commandModel = createCommandModel(command)
            this.fullCommandLisActivityViewModel.updateModel(commandModel)
            // The whole list is passed back so the view picks up the replaced row.
            this.fullCommandLisActivityViewModel.onItemUpdateListener.updateItems(items)
        }
    }

    private fun showDataRecordingInformationDialog() {
        val message = resources.getString(R.string.data_recording_info)
        DialogHelper.showOkDialog(supportFragmentManager, null, message, null)
    }

    private fun initViewVieModel() {
        dataRecordingViewModel = ViewModelProvider(this)[DataRecordingViewModel::class.java]
    }
}
