/*
 * Shows every OBD command grouped under category headers in a simple-list navigation host, and
 * returns the command the user picks to the caller. getList registers the list's update listener
 * on the view model and returns the items that getItems builds once and caches there. When the
 * list reports which items are on screen, the completion callback rebuilds visibleCommandModelList
 * and calls startServiceProducer. getUiObdCommandWrapperList wraps each visible command so that
 * every success or error refreshes that command's model and re-emits the item list through
 * connectedObservable to the listener. A click resolves the nearest category header and the
 * command id, sets RESULT_OK and finishes.
 */
package com.obmeren.obd.ui.activity.diagnostics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.fentevia.simplelist.C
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
import com.obmeren.obd.ui.activity.NewBaseCommandListActivity
import com.obmeren.obd.ui.activity.contract.FullCommandActivityResultHelper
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
import java.util.Collections
import java.util.LinkedHashMap

open class FullCommandListActivity : NewBaseCommandListActivity(), OnRootDataListener {


    /**
     * Holds only the commands whose rows are on screen, in on-screen order. The completion
     * callback rebuilds it, and updateStatisticCommand swaps entries for refreshed objects with
     * the same id.
     */
    private val visibleCommandModelList = mutableListOf<ObdCommand<Result, Error>>()
    protected var itemCommandClickListener: ItemCommandClickListener? = null

    /**
     * lazy creates one instance per activity object. It holds the cached items and the update
     * listener that getList, getItems and the result listeners all share.
     */
    protected val fullCommandLisActivityViewModel: FullCommandLisActivityViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
            .create(FullCommandLisActivityViewModel::class.java)
    }

    /**
     * Collects the subscriptions made in pushData. It is cleared when a subscription delivers and
     * again whenever the visible items change.
     */
    private val disposableBag = CompositeDisposable()

    companion object {
        private const val EXTRA_ITEM_CLICK_LISTENER = "EXTRA_ITEM_CLICK_LISTENER"
        private const val EXTRA_LIVE_DATA_SCREEN_NAME = "EXTRA_LIVE_DATA_SCREEN_NAME"

        // The screen is passed by its enum name. The listener is cast to Serializable, so a
        // listener that is not Serializable throws ClassCastException here.
        @JvmStatic
        fun getStartIntent(
            context: Context?,
            liveDataScreen: CommandsList.LiveDataScreen,
            actionBarTitle: String?,
            itemCommandClickListener: ItemCommandClickListener?
        ): Intent {
             val intent = Intent(context, FullCommandListActivity::class.java).apply {
                putExtra(EXTRA_LIVE_DATA_SCREEN_NAME, liveDataScreen.name)
                putExtra(C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(context), actionBarTitle)
                putExtra(EXTRA_ITEM_CLICK_LISTENER, itemCommandClickListener as Serializable?)
            }
            return intent
        }

    }

    /**
     * The content view must be set before the nav host fragment can be found. The listener is
     * deserialized from the extra and then given this activity's fragment manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_commands)
        initNavigation(supportFragmentManager.findFragmentById(R.id.nav_host_fragment))
        itemCommandClickListener =
            intent.getSerializableExtra(EXTRA_ITEM_CLICK_LISTENER) as ItemCommandClickListener?
        itemCommandClickListener?.setSupportFragmentManager(this.supportFragmentManager)
        this.getAdsBanner().initBanner()
    }

    override fun setHandler(): Handler {
        return Handler()
    }

    override fun onBackPressed() {
        this.finish()
    }

    /**
     * The last clause reduces to questionnaire not filled or live data not unlocked. For example,
     * a free install with no purchases, a filled questionnaire and unlocked live data returns
     * false. The same install with the questionnaire unfilled returns true.
     */
    override fun isFreeApp(): Boolean {
        return Settings.getInstance(this).isFree && !Settings.getInstance(this)
            .isFullAppSubsPurchased && !Settings.getInstance(this)
            .isDiagnosticsEditionOwned && (!Settings.getInstance(this)
            .isQuestionnaireFilled || Settings.getInstance(this)
            .isQuestionnaireFilled && !Settings.getInstance(this)
            .isLiveDataUnlocked)
    }

    override fun getActivityTitle() = resources.getString(R.string.txt_btn_main_menu_dynamic_data)

    /**
     * Selected positions are not persisted: the getter always returns an empty string and the
     * setter ignores its argument.
     */
    override fun getSelectedParamPositions(): String = ""
    override fun setSelectedParamPositions(selectedParamPositions: String) {}

    /**
     * The current three command lists go into CommandsList as inputs, and its resulting lists are
     * then copied back into the activity fields.
     */
    override fun createLiveDataCommandList(availablePids: Map<String, Boolean>) {
        val activeVehicleProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
        val list = CommandsList(availablePids).apply {
            createLiveDataCommandList(
                liveDataScreen,
                this@FullCommandListActivity.allCommands,
                this@FullCommandListActivity.supportedByCarCommands,
                this@FullCommandListActivity.obdAdapterCommands,
                defaultCommands,
                defaultTripCommands,
                activeVehicleProfile
            )
        }

        allCommands = list.allCommands
        supportedByCarCommands = list.supportedByCarCommands
        obdAdapterCommands = list.obdAdapterCommands
    }

    override fun initViews() {}

    override fun migrationKeys() {}

    /**
     * The free and full editions share the same limit of 100 checked items.
     */
    override val maxCheckedItemsFree = 100
    override val maxCheckedItemsFull = 100

    /**
     * After the base update, each visible entry is replaced by the command with the same id from
     * commandListByCategoryTrip, so later wrappers use the refreshed objects. If several commands
     * match one id, the last match wins.
     */
    override fun updateStatisticCommand() {
        super.updateStatisticCommand()
        currentCommandManager?.let {
            for (index in 0 until visibleCommandModelList.size) {
                for (command in it.commandListByCategoryTrip) {
                    if (visibleCommandModelList[index].id == command.id) {
                        visibleCommandModelList[index] = command
                    }
                }
            }
        }
    }

    /**
     * checkedItemPositions is not used. The method builds exactly one wrapper per visible command,
     * in visible order.
     */
    override fun getUiObdCommandWrapperList(checkedItemPositions: MutableList<Int>): MutableList<UiObdCommandWrapper> {
        val uiObdCommandWrapperList = mutableListOf<UiObdCommandWrapper>()
        visibleCommandModelList.forEach { command ->
            val uiObdCommandWrapper = UiObdCommandWrapper(
                command,
                mHandler,
                object : UiObdCommandWrapper.ResultListener {

                    // Kept per listener so that the subscription's error handler can dispose its
                    // own subscription.
                    var disposable: Disposable? = null
                    override fun onSuccess(command: ObdCommand<Result, Error>) {
                        pushData()
                    }

                    override fun onError(
                        errorMessage: String,
                        command: ObdCommand<Result, Error>
                    ) {
                        pushData()
                    }

                    // Refreshes the model of the wrapped command and pushes the updated items to the list
                    private fun pushData() {
                        val im = createCommandModel(command)
                        fullCommandLisActivityViewModel.updateModel(im)
                        // Each result subscribes anew, and connectedObservable emits getItems once
                        // per subscription. On delivery, clearing the whole bag also disposes
                        // pending subscriptions from other wrappers.
                        this.disposable = connectedObservable
                            .observeOn(Schedulers.computation())
                            .subscribe({
                                fullCommandLisActivityViewModel.onItemUpdateListener?.let { listener ->
                                    it?.let {
                                        listener.updateItems(it)
                                    }
                                }
                                disposableBag.clear()
                            }, { disposable?.dispose() })
                        // subscribe has just assigned disposable, so it is not null at this point.
                        disposableBag.add(this.disposable!!)
                    }

                }
            )
            uiObdCommandWrapperList.add(uiObdCommandWrapper)
        }
        return uiObdCommandWrapperList
    }

    /**
     * Keys are the simple class names of the models, which pairs each model class with its
     * renderer.
     */
    override fun getViewRendererMap(): LinkedHashMap<String, ViewRenderer> {
        return linkedMapOf(
            CommandModel::class.java.simpleName to CommandRenderer(),
            CategoryModel::class.java.simpleName to CategoryRenderer()
        )
    }

    /**
     * The listener is stored before the items are returned, so later pushData calls can reach it.
     */
    override fun getList(onUpdateItemsListener: OnUpdateItemsListener): List<BaseIM> {
        fullCommandLisActivityViewModel.onItemUpdateListener = onUpdateItemsListener
        return getItems()
    }

    private var onCompleteListCallBack: TrackingItems.OnCompleteListCallBack? = null

    /**
     * The callback is created on first request and cached, so every later call returns the same
     * instance. Category headers and unmatched items resolve to -1 and are skipped.
     */
    override fun getOnCompleteListCallBack(): TrackingItems.OnCompleteListCallBack {
        return onCompleteListCallBack ?: TrackingItems.OnCompleteListCallBack { visibleItems ->
            disposableBag.clear()
            visibleCommandModelList.clear()
            visibleItems.forEach { baseIm ->
                val position = findVisibleCommandPosition(baseIm)
                if (position >= 0) {
                    visibleCommandModelList.add(fullCommandsList!![position])
                }
            }
            startServiceProducer()
        }.also { onCompleteListCallBack = it }
    }

    /**
     * position indexes getItems. A result of -2 from checkItemsLimit or -3 from checkExistsDevice
     * stops handling without a result.
     */
    override fun itemClickListener(position: Int) {
        if (itemCommandClickListener != null && position >= 0) {
            itemCommandClickListener?.itemClickListener(position)
            if (itemCommandClickListener?.checkItemsLimit(position) == -2) return
            val items = getItems()
            val currentPosition =
                findVisibleCommandPosition(items[position])

            // This converts the row index into an index in fullCommandsList. The same index is
            // then used for currentCommandManager's commands.
            if (currentPosition < 0) return
            if (itemCommandClickListener?.checkExistsDevice(currentPosition) == -3) return

            val command = currentCommandManager!!.commands[currentPosition]

            // Walk back to the nearest category header above the clicked item
            var category = ""
            // The search starts at the clicked row itself. return@loop leaves the forEach at the
            // first header found, and if no header is found, category stays empty.
            run loop@{
                (position downTo 0).forEach { index ->
                    val itemModel = items[index]
                    if (itemModel is CategoryModel) {
                        category = itemModel.title
                        return@loop
                    }
                }
            }

            // The result carries the pair of category title and command id.
            setResult(
                RESULT_OK, FullCommandActivityResultHelper().createIntent(
                    this,
                    Pair(category, command.id)
                )
            )
            finish()
        }
    }

    /**
     * A linear scan compares the row id with CommandModel.createId of each command and returns the
     * first matching index. It returns -1 when nothing matches, for example for a CategoryModel
     * header row.
     */
    protected fun findVisibleCommandPosition(itemModel: BaseIM): Int {
        fullCommandsList!!.forEachIndexed { index, command ->
            if (itemModel.id == CommandModel.createId(command)) return index
        }
        return -1
    }

    /**
     * The cached list is returned whenever it is non-empty. Otherwise the view model's list is
     * filled in place in enum order, each header followed by its commands. Because a header is
     * always added, a built list stays cached.
     */
    protected fun getItems(): List<BaseIM> {
        return fullCommandLisActivityViewModel.items.let { list ->
            if (list.isNotEmpty()) {
                return@let list
            }
            CategoryCommandType.values().forEach { categoryCommandType ->
                list.add(
                    CategoryModel(
                        categoryCommandType.name,
                        categoryCommandType.category
                    )
                )

                // If fetching or mapping a category throws, the exception is swallowed and that
                // category shows only its header.
                try {
                    parsToCommandModel(
                        getCommandsByCategory(
                            categoryCommandType,
                            allCommandsSortManager
                        )
                    )
                } catch (e: Exception) {
                    null
                }?.forEach {
                    list.add(it)
                }
            }
            fullCommandLisActivityViewModel.items = list
            list
        }
    }

    /**
     * The title bundle is passed as the graph's start arguments. A null fragment sets no graph,
     * and a fragment that is not a NavHostFragment makes the cast throw.
     */
    open fun initNavigation(fragment: Fragment?) {
        val navController = (fragment as NavHostFragment?)?.navController
        Bundle().apply {
            putString(C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(baseContext), getTitleFromArgs())
        }.also {
            navController?.setGraph(
                R.navigation.simple_list_navigation_graph, it
            )
        }
    }

    /**
     * A missing or empty title extra falls back to getActivityTitle. For example, an extra of ""
     * becomes null through takeUnless, so the activity title is used.
     */
    private fun getTitleFromArgs() = (if (intent.getStringExtra(
            C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(
                baseContext
            )
        ) != null
    ) {
        intent.getStringExtra(
            C.EXTRA_CHILD_ACTION_BAR_TITLE.getName(
                baseContext
            )
        ).takeUnless {
            it.isNullOrEmpty()
        }
    } else null) ?: getActivityTitle()

    /**
     * Open, so a subclass can supply a different row model. The model receives the application
     * context.
     */
    open fun createCommandModel(command: ObdCommand<Result, Error>): BaseIM =
        CommandModel(App.getInstance().applicationContext, command)

    /**
     * Returns a new list of models in the same order as commands.
     */
    private fun parsToCommandModel(commands: List<ObdCommand<Result, Error>>) =
        Collections.synchronizedList(commands).map { command ->
            createCommandModel(command)
        }

    // Emits the current list items; subscribed to whenever a command result arrives
    protected val connectedObservable: Flowable<List<BaseIM>> = Flowable
        .create<List<BaseIM>>({ subscriber ->
            subscriber.onNext(getItems())
        }, BackpressureStrategy.LATEST)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.single())
}
