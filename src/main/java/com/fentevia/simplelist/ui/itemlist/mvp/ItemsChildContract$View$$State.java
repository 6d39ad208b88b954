/*
 * Moxy view state for ItemsChildContract.View. Each setItems call is wrapped in a command,
 * recorded under the add-to-end-single strategy and forwarded to every attached view. This lets a
 * view that attaches later receive the latest list.
 */
package com.fentevia.simplelist.ui.itemlist.mvp;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ItemsChildContract$View$$State extends MvpViewState<ItemsChildContract.View> implements ItemsChildContract.View {

    @Override
    public void setItems(List<BaseIM> items) {
        ItemsChildContract$View$$State.SetItemsCommand setItemsCommand
                = new ItemsChildContract$View$$State.SetItemsCommand(items);
        // The command is recorded before forwarding, so it is stored even when no view is
        // attached.
        this.viewCommands.beforeApply(setItemsCommand);

        if(this.hasNotView()){
            // With no view attached, the recorded command waits to be applied when a view
            // attaches.
            return;
        } else {
            for (ItemsChildContract.View view : this.views) {
                view.setItems(items);
            }
        }
        this.viewCommands.afterApply(setItemsCommand);
    }

    public class SetItemsCommand extends ViewCommand<ItemsChildContract.View> {
        public final List<BaseIM> list;

        SetItemsCommand(List<BaseIM> items) {
            // Under this tag and strategy, a newer setItems command replaces an older queued one.
            super("setItems", AddToEndSingleStrategy.class);
            this.list = items;
        }

        @Override
        public void apply(ItemsChildContract.View view) {
            view.setItems(list);
        }
    }
}
