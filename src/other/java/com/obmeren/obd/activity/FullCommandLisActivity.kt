/*
 * Shows every live-data command grouped under category headers, runs the visible ones through OBD
 * command wrappers, and returns the command the user picks to the caller. The item list is built
 * once by the items getter and cached in the view model. Each command result rebuilds its model,
 * stores it in the view model and pushes the list to the update listener through
 * connectedObservable. When the list reports which rows are on screen, getOnCompleteListCallBack
 * rebuilds visibleCommandModelList and restarts the producer. A click sets RESULT_OK with the
 * category title and command id, then finishes.
 */
package com.obmeren.obd.activity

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
import com.fentevia.simplelist.scrolltracking.model.TrackingItems.OnCompleteListCallBack
import com.fentevia.simplelist.ui.adapter.render.BaseIM
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.activity.contract.FullCommandActivityResultHelper
import com.obmeren.obd.ads.AnchoredBannerAds
import com.obmeren.obd.data.Settings
import com.obmeren.obd.fulldynamiccommandlist.render.categoryitems.CategoryModel
import com.obmeren.obd.fulldynamiccommandlist.render.categoryitems.CategoryRenderer
import com.obmeren.obd.fulldynamiccommandlist.render.commandsitem.CommandModel
import com.obmeren.obd.fulldynamiccommandlist.render.commandsitem.CommandRenderer
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.model.commands.CategoryCommandType
import com.obmeren.obd.model.commandslist.CommandsList
import com.obmeren.obd.model.fulllistlistener.ItemCommandClickListener
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.viewmodel.FullCommandLisActivityViewModel
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.Collections
import kotlin.jvm.JvmStatic

open class FullCommandLisActivity : NewBaseCommandListActivity(), OnRootDataListener {

    /**
     * Created straight from the factory instead of through a ViewModelProvider store, so each
     * activity instance holds its own view model, built on first access.
     */
    protected val fullCommandLisActivityViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(FullCommandLisActivityViewModel::class.java)
    }

    /**
     * Holds the pending push subscriptions; clearing it disposes all of them at once.
     */
    val disposableBag = CompositeDisposable()

    /**
     * Each subscription emits the current items once, read on a computation thread, and never
     * completes; the single scheduler delivers emissions one after another.
     */
    protected val connectedObservable: Flowable<List<BaseIM>> =
        Flowable.create<List<BaseIM>>({ e -> e.onNext(items) }, BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.single())

    protected var itemCommandClickListener: ItemCommandClickListener? = null
    private var onCompleteListCallBack: OnCompleteListCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_commands)
        initNavigation(
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        )
        // The listener comes back from the extras as a copy, so it is given this activity's
        // fragment manager before use.
        itemCommandClickListener = intent.getSerializableExtra(EXTRA_ITEM_CLICK_LISTENER) as ItemCommandClickListener?
        itemCommandClickListener?.supportFragmentManager = supportFragmentManager

        AnchoredBannerAds(this)
            .initBanner()
    }

    override fun setHandler(): Handler = Handler()

    override fun initViews() {
        // do nothing
    }

    override fun onBackPressed() {
        // Finishes with no result set, so the caller gets Activity.RESULT_CANCELED.
        finish()
    }

    override fun isFreeApp(): Boolean {
        // By operator precedence the last clause is !filled || (filled && !unlocked), which
        // reduces to !filled || !unlocked. With free, nothing bought, and the questionnaire
        // filled, the app counts as free only while live data stays locked.
        return (Settings.getInstance(this).isFree() &&
                !Settings.getInstance(this).isFullAppSubsPurchased() &&
                !Settings.getInstance(this).isDiagnosticsEditionOwned() &&
                (!Settings.getInstance(this).isQuestionnaireFilled() ||
                        (Settings.getInstance(this).isQuestionnaireFilled()) &&
                        !Settings.getInstance(this).isLiveDataUnlocked()))
    }

    override fun getActivityTitle(): String = resources.getString(R.string.txt_btn_main_menu_dynamic_data)

    override fun createLiveDataCommandList(availablePids: Map<String, Boolean>) {
        val autoProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
        val commandsList = CommandsList(availablePids)
        // The current lists go in and the rebuilt ones are read back, so the fields hold
        // CommandsList's results afterwards.
        commandsList.createLiveDataCommandList(
            livDataScreen, allCommands, supportedByCarCommands, obdAdapterCommands,
            defaultCommands, defaultTripCommands, autoProfile
        )
        allCommands = commandsList.allCommands
        supportedByCarCommands = commandsList.supportedByCarCommands
        obdAdapterCommands = commandsList.obdAdapterCommands
    }

    override fun updateStatisticCommand() {
        super.updateStatisticCommand()
        val commandsManager = currentCommandManager ?: return
        // Swaps each visible command for the trip-category command with the same id; if several
        // match, the last one wins.
        for (i in visibleCommandModelList.indices) {
            val obdCommand = visibleCommandModelList[i]
            for (listCommand in commandsManager.commandListByCategoryTrip) {
                if (obdCommand.id == listCommand.id) {
                    visibleCommandModelList[i] = listCommand
                }
            }
        }
    }

    override fun getSelectedParamPositions(): String = ""

    override fun getMaxCheckedItemsFull(): Int = 100

    override fun getMaxCheckedItemsFree(): Int = 100

    /**
     * checkedItemPositions is not read; one wrapper is built for every visible command, in list
     * order.
     */
    override fun getUiObdCommandWrapperList(checkedItemPositions: List<Int>): List<UiObdCommandWrapper> {
        val commandsList = ArrayList<UiObdCommandWrapper>()
        val commands = commandsList as MutableList<UiObdCommandWrapper>
        for (obdCommand in visibleCommandModelList) {
            commands.add(
                UiObdCommandWrapper(this, obdCommand, mHandler, object : UiObdCommandWrapper.ResultListener {

                    private lateinit var disposable: Disposable

                    override fun onSuccess(command: ObdCommand) {
                        pushData()
                    }

                    override fun onError(errorMessage: String, command: ObdCommand) {
                        pushData()
                    }

                    private fun pushData() {
                        // Success and error both rebuild the model, so a failed reading still
                        // refreshes the row.
                        val item = createCommandModel(obdCommand)
                        fullCommandLisActivityViewModel.updateModel(item)
                        disposable = connectedObservable
                            .observeOn(Schedulers.computation())
                            .subscribe({ data ->
                                fullCommandLisActivityViewModel.onItemUpdateListener.updateItems(data)
                                // Clearing the bag disposes this subscription and any other
                                // pending push, so at most one list update goes out per burst of
                                // results.
                                disposableBag.clear()
                            }, { throwable -> disposable.dispose() })
                        disposableBag.add(disposable)
                    }
                })
            )
        }
        return commands
    }

    /**
     * Keys are the simple class names of the models, which the list uses to choose a renderer for
     * each item.
     */
    override fun getViewRendererMap(): LinkedHashMap<String, ViewRenderer<*, *>> =
        linkedMapOf<String, ViewRenderer<*, *>>().apply {
            put(CommandModel::class.java.simpleName, CommandRenderer())
            put(CategoryModel::class.java.simpleName, CategoryRenderer())
        }

    override fun getList(onUpdateItemsListener: OnUpdateItemsListener): List<BaseIM?>? {
        // The listener is kept in the view model so that pushData can deliver updated lists to it
        // later.
        fullCommandLisActivityViewModel.onItemUpdateListener = onUpdateItemsListener
        return items
    }

    override fun getOnCompleteListCallBack(): OnCompleteListCallBack? {
        // The callback is created once and reused on later calls.
        if (onCompleteListCallBack != null) {
            return onCompleteListCallBack
        }

        onCompleteListCallBack = OnCompleteListCallBack { data ->
            disposableBag.clear()
            visibleCommandModelList.clear()
            for (datum in data) {
                val position = findVisibleCommandPosition(datum)
                if (position >= 0) {
                    // Only rows whose id matches a command in fullCommandsList are kept; headers
                    // and unknown rows are skipped.
                    visibleCommandModelList.add(fullCommandsList!![position])
                }
            }
            // The producer restarts so that only the commands now on screen are polled.
            startServiceProducer()
        }
        return onCompleteListCallBack
    }

    override fun itemClickListener(position: Int) {
        itemCommandClickListener?.let {
            if (position < 0) return
            it.itemClickListener(position)
            val check = it.checkItemsLimit(position)
            // A check result of -2 ends the click without setting a result; a -3 from
            // checkExistsDevice below does the same.
            if (check == -2) return

            val items = items
            val positionVisibleCommand = findVisibleCommandPosition(items[position])
            if (positionVisibleCommand < 0) return

            val res = it.checkExistsDevice(positionVisibleCommand)
            if (res == -3) return

            val currentCommandManager = currentCommandManager
            // The index found in fullCommandsList is reused on the manager's command list, so both
            // lists must keep the same order.
            val obdCommand = currentCommandManager!!.getCommands()[positionVisibleCommand]

            // walk back from the clicked item to its category header
            var headerTitle: String = ""
            var i = position
            // The loop counts down from the clicked row and stops at the first CategoryModel
            // found, which for a command row is the header above it.
            while (i < items.size) {
                val rootDataModel = items[i]
                if (rootDataModel is CategoryModel) {
                    headerTitle = rootDataModel.title!!
                    break
                }
                i--
            }

            // The result pairs the header title with the command id, for example a click under the
            // first header returns that header's title and the clicked command's id.
            setResult(
                Activity.RESULT_OK,
                FullCommandActivityResultHelper().createIntent(
                    this,
                    Pair(headerTitle, obdCommand.id)
                )
            )
            // Finishing returns the result to the caller at once.
            finish()
        }
    }

    protected fun findVisibleCommandPosition(itemModel: BaseIM): Int {
        val commands = fullCommandsList!!
        for (i in commands.indices) {
            val command = commands[i]
            // Rows are matched by the id CommandModel.createId gives each command; -1 means no
            // command has that id.
            if (itemModel.id == CommandModel.createId(command)) return i
        }

        return -1
    }

    private val visibleCommandModelList: MutableList<ObdCommand> = ArrayList()

    protected val items: List<BaseIM>
        get() {
            // The cached list in the view model is returned as is once filled, so it is built only
            // once per view model.
            val modelList = fullCommandLisActivityViewModel.items
            if (!modelList.isEmpty()) return modelList

            // Headers and commands follow the declaration order of CategoryCommandType, each
            // header directly followed by the commands of its category.
            for (type in CategoryCommandType.values()) {
                modelList.add(CategoryModel(type.name, type.category))
                try {
                    for (obdCommandList in parsToCommandModel(
                        getCommandsByCategory(
                            type,
                            allCommandsSortManager
                        )
                    )
                    ) {
                        modelList.add(obdCommandList)
                    }
                } catch (e: Exception) {
                    // a category that cannot be loaded is left without commands
                }
            }
            // The list is stored in the view model even if some categories failed and are left
            // empty.
            fullCommandLisActivityViewModel.items = modelList
            return modelList
        }

    open fun initNavigation(fragment: Fragment?) {
        val navHostFragment = fragment as NavHostFragment?
        if (navHostFragment != null) {
            val navController = navHostFragment.navController
            val bundle = Bundle()
            bundle.putString(
                EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext),
                titleFromArgs
            )
            // The bundle passes the title to the start destination of the list navigation graph.
            navController.setGraph(R.navigation.simple_list_navigation_graph, bundle)
        }
    }

    open fun createCommandModel(command: ObdCommand): BaseIM {
        return CommandModel(App.getInstance().applicationContext, command)
    }

    private fun parsToCommandModel(list: List<ObdCommand>): List<BaseIM> {
        // The list is wrapped in a synchronized view before being mapped to one model per command.
        val commands = Collections.synchronizedList<ObdCommand>(list)
        return commands.map { obdCommand: ObdCommand? ->
            createCommandModel(
                obdCommand!!
            )
        }
    }

    private val titleFromArgs: String?
        get() {
            var title: String? = getActivityTitle()
            if (intent.getStringExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext)) != null &&
                !intent.getStringExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext)).isNullOrEmpty()
            ) {
                // The title passed in the extras is used only when it is non-empty; otherwise the
                // activity title stays.
                title = intent.getStringExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext))
            }
            return title
        }

    override fun setSelectedParamPositions(selectedParamPositions: String) {
    }

    override fun migrationKeys() {
        // nothing here
    }

    companion object {
        private const val EXTRA_ITEM_CLICK_LISTENER = "EXTRA_ITEM_CLICK_LISTENER"

        @JvmStatic
        fun getStartIntent(
            context: Context?,
            livDataScreen: com.obmeren.obd.model.commandslist.CommandsList.LivDataScreen,
            actionBarTitle: String?,
            itemCommandClickListener: ItemCommandClickListener?
        ): Intent {
            val intent = Intent(context, FullCommandLisActivity::class.java)
            // The screen name goes in under a literal key, while the title key comes from
            // EXTRA_CHILD_ACTION_BAR_TITLE for the given context.
            intent.putExtra("EXTRA_LIVE_DATA_SCREEN_NAME", livDataScreen.name)
            intent.putExtra(EXTRA_CHILD_ACTION_BAR_TITLE.getName(context), actionBarTitle)
            // The listener must be Serializable, since onCreate reads it back with
            // getSerializableExtra.
            intent.putExtra(EXTRA_ITEM_CLICK_LISTENER, itemCommandClickListener as Serializable?)
            return intent
        }
    }
}
