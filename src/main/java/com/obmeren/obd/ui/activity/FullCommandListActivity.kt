/*
 * Shows every live-data command grouped by category and returns the picked command to the caller.
 * The item list is built once from the command lists and cached in the view model. When scroll
 * tracking reports the visible rows, they are mapped back to commands and polling is restarted for
 * them. Each command result rebuilds that row's model and pushes the cached list to the list's
 * update listener. A click that passes the listener's checks sets a result holding the category
 * title and the command id, then finishes.
 */
package com.obmeren.obd.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.fentevia.simplelist.C.EXTRA_CHILD_ACTION_BAR_TITLE
import com.fentevia.simplelist.builder.OnRootDataListener
import com.fentevia.simplelist.listener.OnUpdateItemsListener
import com.fentevia.simplelist.scrolltracking.model.TrackingItems
import com.fentevia.simplelist.ui.adapter.render.BaseIM
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.commands.CategoryCommandType
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.fulllistlistener.ItemCommandClickListener
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.ui.activity.contract.FullCommandActivityResultHelper
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems.CategoryModel
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems.CategoryRenderer
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem.CommandModel
import com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem.CommandRenderer
import com.obmeren.obd.ui.viewmodel.FullCommandLisActivityViewModel
import com.obmeren.obd.util.ads.getAdsBanner
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

open class FullCommandListActivity : NewBaseCommandListActivity(), OnRootDataListener {

    /**
     * Commands behind the rows currently on screen. The completion callback refills it and
     * updateStatisticCommand swaps its entries. getUiObdCommandWrapperList reads it to decide
     * which commands get polled.
     */
    private val visibleCommandModelList = mutableListOf<ObdCommand<Result, Error>>()

    protected var itemCommandClickListener: ItemCommandClickListener? = null

    /**
     * Built on first request and then reused, so the list gets the same callback instance every
     * time.
     */
    private var onCompleteListCallBack: TrackingItems.OnCompleteListCallBack? = null


    /**
     * Created with the application factory on first access and kept for the life of this activity
     * object.
     */
    protected val fullCommandLisActivityViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(FullCommandLisActivityViewModel::class.java)
    }

    /**
     * Holds the result-push subscriptions. A new visible set clears it, and so does every finished
     * push.
     */
    private val disposableBag: CompositeDisposable = CompositeDisposable()

    /**
     * Uses the title extra only when it is present and non-empty. Otherwise it falls back to
     * getActivityTitle().
     */
    private fun getTitleFromArgs(): String {
        var title = getActivityTitle()
        if (intent.getStringExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext)) != null) {
            intent.getStringExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext))?.let {
                if (it.isNotEmpty())
                    title = it
            }
        }
        return title
    }

    /**
     * Makes one model per command and keeps the input order.
     */
    private fun parsToCommandModel(commands: List<ObdCommand<Result, Error>>): List<BaseIM> {
        val syncCommandList = Collections.synchronizedList(commands)
        val commandItems = ArrayList<BaseIM>(syncCommandList.size)
        for (command in syncCommandList) {
            commandItems.add(createCommandModel(command))
        }
        return commandItems
    }

    open fun createCommandModel(command: ObdCommand<Result, Error>): BaseIM {
        return CommandModel(App.getInstance().applicationContext, command)
    }

    /**
     * CommandsList builds the lists from the supported-PID map. Only the all, supported-by-car and
     * adapter lists are copied back into this activity.
     */
    override fun createLiveDataCommandList(availablePids: Map<String, Boolean>?) {
        val activeVehicleProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
        val commandsList = CommandsList(availablePids)
        commandsList.createLiveDataCommandList(
            liveDataScreen, allCommands, supportedByCarCommands, obdAdapterCommands,
            defaultCommands, defaultTripCommands, activeVehicleProfile
        )

        allCommands = commandsList.allCommands
        supportedByCarCommands = commandsList.supportedByCarCommands
        obdAdapterCommands = commandsList.obdAdapterCommands

    }

    /**
     * Linear search by id over getFullCommandsList(), so the index refers to that list and not to
     * adapter rows. Category headers have no matching command and give -1. A null full list throws
     * because of !!.
     */
    protected fun findVisibleCommandPosition(itemModel: BaseIM): Int {
        for ((position, command) in getFullCommandsList()!!.withIndex()) {
            if (itemModel.getId() == CommandModel.createId(command)) {
                return position
            }
        }
        return -1
    }

    override fun getActivityTitle(): String {
        return resources.getString(R.string.txt_btn_main_menu_dynamic_data)
    }

    /**
     * Each subscription calls getItems() once on the computation scheduler and emits that single
     * list. It is delivered on the single scheduler.
     */
    protected val connectedObservable: Flowable<List<BaseIM>> = Flowable.create<List<BaseIM>>({ emitter ->
            emitter.onNext(getItems())
        }, BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.single())

    /**
     * Returns the cached view-model list when it is non-empty. Otherwise, for each category in
     * enum order, it adds a header followed by that category's command rows. An exception,
     * including a null list hitting !!, is swallowed, so that category keeps its header but has no
     * rows. Example: A with 3 commands and B failing gives [A, 3 rows, B].
     */
    protected fun getItems(): List<BaseIM> {
        val items = fullCommandLisActivityViewModel.getItems()
        if (items.isNotEmpty()) {
            return items
        }
        for (commandType in CategoryCommandType.values()) {
            items.add(CategoryModel(commandType.name, commandType.getCategory()))
            try {
                parsToCommandModel(getCommandsByCategory(commandType, allCommandsSortManager)!!).forEach {
                    items.add(it)
                }
            } catch (e: Exception) {
            }
        }
        fullCommandLisActivityViewModel.setItems(items)
        return items
    }

    /**
     * Stores the listener so later result pushes can reach the list, then returns the items.
     */
    override fun getList(onUpdateItemsListener: OnUpdateItemsListener): List<BaseIM> {
        fullCommandLisActivityViewModel.setOnItemUpdateListener(onUpdateItemsListener)
        return getItems()
    }

    /**
     * Free and full editions share the same limit of 100.
     */
    override fun getMaxCheckedItemsFree(): Int {
        return 100
    }

    override fun getMaxCheckedItemsFull(): Int {
        return 100
    }

    /**
     * Receives the tracked visible rows. It first clears pending pushes, then keeps only rows that
     * resolve to a command, which drops headers. It restarts the producer so polling follows the
     * new set.
     */
    override fun getOnCompleteListCallBack(): TrackingItems.OnCompleteListCallBack {
        onCompleteListCallBack?.let {
            return it
        }
        onCompleteListCallBack = TrackingItems.OnCompleteListCallBack {
            disposableBag.clear()
            visibleCommandModelList.clear()
            for (itemModel in it) {
                val position = findVisibleCommandPosition(itemModel)
                if (position >= 0) {
                    visibleCommandModelList.add(getFullCommandsList()!![position])
                }
            }
            startServiceProducer()
        }
        return onCompleteListCallBack!!
    }

    /**
     * No selection is saved here, and setSelectedParamPositions ignores its argument.
     */
    override fun getSelectedParamPositions(): String? {
        return ""
    }

    /**
     * checkedItemPositions is ignored. One wrapper is made per visible command, with mHandler
     * passed in. Success and error both refresh the row in the same way.
     */
    override fun getUiObdCommandWrapperList(checkedItemPositions: List<Int>?): List<UiObdCommandWrapper> {
        val uiObdCommandWrapperItems = mutableListOf<UiObdCommandWrapper>()
        visibleCommandModelList.forEach { command ->
            uiObdCommandWrapperItems.add(
                UiObdCommandWrapper(command, mHandler, object : UiObdCommandWrapper.ResultListener {
                    // Only the subscription from the latest push is kept here.
                    var disposable: Disposable? = null
                    override fun onSuccess(command: ObdCommand<Result, Error>) {
                        pushData()
                    }

                    override fun onError(errorMessage: String, command: ObdCommand<Result, Error>) {
                        pushData()
                    }

                    // Replaces the row's model in the cache and re-emits the whole list to the
                    // current listener. It then clears the bag, which also disposes this
                    // subscription.
                    private fun pushData(){
                        val listItem = createCommandModel(command)
                        fullCommandLisActivityViewModel.updateModel(listItem)
                        disposable = connectedObservable.observeOn(Schedulers.computation())
                            .subscribe({
                                val currentOnItemUpdateListener = fullCommandLisActivityViewModel.getOnItemUpdateListener()
                                if (it != null && currentOnItemUpdateListener != null) {
                                    currentOnItemUpdateListener.updateItems(it)
                                }
                                disposableBag.clear()
                            }, {
                                disposable?.dispose()
                            })
                        // Added after subscribe returns, so the reference is set. A bag that was
                        // cleared earlier still accepts new subscriptions.
                        disposableBag.add(disposable!!)
                    }
                })
            )
        }
        return uiObdCommandWrapperItems
    }

    /**
     * Keys are the simple class names of the two model types, each mapped to its renderer.
     */
    override fun getViewRendererMap(): LinkedHashMap<String, ViewRenderer> {
        val map = LinkedHashMap<String, ViewRenderer>()
        map[CommandModel::class.java.simpleName] = CommandRenderer()
        map[CategoryModel::class.java.simpleName] = CategoryRenderer()
        return map
    }

    /**
     * A null fragment is skipped. A fragment of another type makes the cast throw. The title is
     * handed to the graph as its start arguments.
     */
    open fun initNavigation(fragment: Fragment?) {
        (fragment as NavHostFragment?)?.let { host ->
            val graph = host.navController
            val bundle = Bundle().apply {
                putString(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext), getTitleFromArgs())
            }
            graph.setGraph(R.navigation.simple_list_navigation_graph, bundle)
        }
    }

    override fun initViews() {
    }

    /**
     * Free needs the free flag with no subscription and no diagnostics edition. The last clause
     * reduces to "questionnaire not filled or live data not unlocked". Example: filled and
     * unlocked makes it false, while filled and still locked makes it true.
     */
    override fun isFreeApp(): Boolean {
        return Settings.getInstance(this).isFree && !Settings.getInstance(this).isFullAppSubsPurchased && !Settings.getInstance(this).isDiagnosticsEditionOwned && (!Settings.getInstance(this).isQuestionnaireFilled || (Settings.getInstance(this).isQuestionnaireFilled && !Settings.getInstance(this).isLiveDataUnlocked))
    }

    /**
     * position is an adapter row. The listener is told first, then -2 from the limit check or -3
     * from the device check stops the pick. Headers resolve to -1 and stop too. The index found in
     * getFullCommandsList() is used to read getCurrentCommandManager().commands.
     */
    override fun itemClickListener(position: Int) {
        itemCommandClickListener?.let { listener->
            if (position < 0) {return}
            listener.itemClickListener(position)
            if (listener.checkItemsLimit(position) == -2) {return}
            val items = getItems()
            val itemPositions = findVisibleCommandPosition(items[position])
            if (itemPositions < 0) { return}
            if (itemCommandClickListener!!.checkExistsDevice(itemPositions) == -3) { return}
            val currentCommand = getCurrentCommandManager()!!.commands[itemPositions]
            // get last category title
            var titleCategory = ""
            // Walks upward to the nearest header. Example: rows [Engine, cmd, cmd] with a click on
            // 2 check 2, 1 and 0, and give "Engine". With no header above, the title stays empty.
            for (num in position downTo 0) {
                val item = items[num]
                if (item is CategoryModel) {
                     titleCategory = item.title
                    break
                }
            }
            setResult(
                Activity.RESULT_OK,
                FullCommandActivityResultHelper().createIntent(this,
                    Pair(titleCategory, currentCommand.id)
                )
            )
            finish()
        }
    }

    override fun migrationKeys() {
    }

    /**
     * Finishes without setting any result of its own.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The layout must be set before the nav host can be found. The click listener is read back
     * from the intent extra written by getStartIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_commands)
        initNavigation(supportFragmentManager.findFragmentById(R.id.nav_host_fragment))
        itemCommandClickListener = intent.getSerializableExtra("EXTRA_ITEM_CLICK_LISTENER") as ItemCommandClickListener?
        itemCommandClickListener?.setSupportFragmentManager(supportFragmentManager)
        // Over the free limit the listener opens the purchase screen through its delegate.
        itemCommandClickListener?.setDelegate { startActivity(Intent(this, PurchaseActivity::class.java)) }
        getAdsBanner(this).initBanner()
    }

    /**
     * A no-argument Handler is tied to the looper of the thread that calls this method.
     */
    override fun setHandler(): Handler {
        return Handler()
    }

    override fun setSelectedParamPositions(selectedParamPositions: String) {
    }


    /**
     * After the base update, each visible entry is swapped for the trip-list command with the same
     * id, so later wrappers use those instances. The inner loop does not break, so the last match
     * wins.
     */
    override fun updateStatisticCommand() {
        super.updateStatisticCommand()
        getCurrentCommandManager()?.let {
            for (i in 0 until visibleCommandModelList.size) {
                val commandWithResult = visibleCommandModelList[i]
                for (obdCommand in it.commandListByCategoryTrip) {
                    if (commandWithResult.id == obdCommand.id) {
                        visibleCommandModelList[i] = obdCommand
                    }
                }
            }
        }
    }

    companion object {

        /**
         * The screen is stored by enum name and the title under the shared title key. The
         * listener, which may be null, is stored as a Serializable extra.
         */
        @JvmStatic
        fun getStartIntent(
            context: Context?,
            liveDataScreen: CommandsList.LiveDataScreen,
            actionBarTitle: String?,
            itemCommandClickListener: ItemCommandClickListener?
        ): Intent {
            val intent = Intent(context, FullCommandListActivity::class.java)
            intent.putExtra("EXTRA_LIVE_DATA_SCREEN_NAME", liveDataScreen.name)
            intent.putExtra(
                EXTRA_CHILD_ACTION_BAR_TITLE.getName(context),
                actionBarTitle
            )
            intent.putExtra("EXTRA_ITEM_CLICK_LISTENER", itemCommandClickListener as Serializable?)
            return intent
        }
    }

}
