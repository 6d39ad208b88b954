/*
 * Tests, under Robolectric, that the clear-codes screen empties every code list of the connected
 * car, and that diagnoses saved from the code-reading screen are listed in the history, open into
 * their details and can be deleted together through multi-selection. Each test first connects the
 * rig's manager and waits for the link, then builds the screens by hand. Dialogs are accepted
 * through the latest shadow alert dialog, which is reset afterwards. Work that finishes on other
 * threads is polled through ServiceHost.await with time limits.
 */
package com.obmeren.obd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.adapter.DtcHistoryListAdapter;
import com.obmeren.obd.ui.viewmodel.DtcHistoryViewModel;
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import elm327.Vehicle;

/**
 * Unlike DtcReadTest, this class also registers ServiceHost.RealAsyncQueryHandler as a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class, ServiceHost.RealAsyncQueryHandler.class})
public class DtcClearAndHistoryTest extends ConnectionRig {

    // Builds a fresh manager from the rig, asks it to connect with the rig's receiver, and fails
    // the test unless the manager reports connected within 30 seconds. Every test calls this
    // before it builds any screen.
    private void connect() throws InterruptedException {
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
    }

    // Waits up to five seconds for an alert dialog and presses its positive button. The reset
    // afterwards matters: without it, a later confirm() would find this already-handled dialog at
    // once and click it again instead of waiting for the new one.
    private static void confirm() throws InterruptedException {
        assertTrue(ServiceHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5_000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    @Test
    public void clearingEmptiesTheCarsCodes() throws Exception {
        connect();
        ClearDtcActivity activity = Robolectric.buildActivity(ClearDtcActivity.class).setup().get();
        // The button only opens a confirmation dialog. The clearing starts once confirm() accepts
        // it, and the result is reported by a toast.
        activity.findViewById(R.id.btn_dtc).performClick();
        confirm();
        // The first wait accepts any toast. The equality check then turns a different message into
        // a clear failure rather than a timeout.
        assertTrue(ServiceHost.await(() -> ShadowToast.getTextOfLatestToast() != null, 30_000));
        assertEquals("Trouble codes cleared", ShadowToast.getTextOfLatestToast());
        // The check reads the car held by the rig's server, not the screen. Both stored and
        // pending lists of the two ECUs must be empty. Permanent codes are not asserted here.
        Vehicle car = server.getVehicle();
        for (int ecu : new int[]{0x7E8, 0x7E9}) {
            for (int kind : new int[]{Vehicle.STORED, Vehicle.PENDING}) assertTrue(car.getCodes(ecu, kind).isEmpty());
        }
    }

    /** Reads the car in a new screen and saves the diagnosis from its menu. */
    private void readAndSave() throws InterruptedException {
        // With "Rewarded" true, the reading gives full descriptions. DtcReadTest shows that false
        // masks most codes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DtcActivity.class).putExtra("Rewarded", true);
        DtcActivity dtc = Robolectric.buildActivity(DtcActivity.class, intent).setup().get();
        // The reading issues many requests, hence the 60-second limit.
        assertTrue(ServiceHost.await(() -> dtc.isLoadFinished, 60_000));
        shadowOf(dtc).clickMenuItem(R.id.menu_save_item);
        confirm();
        assertTrue(ServiceHost.await(() -> DtcHistoryViewModel.getCurrentDate() != 0, 5_000));
    }

    // Each list position holds a CheckingViewHolderWrapper. The views to click are those of the
    // wrapped holder's itemView. Only positions that are bound have a holder to return.
    private static View card(RecyclerView list, int position) {
        return ((CheckingViewHolderWrapper) list.findViewHolderForAdapterPosition(position)).getViewHolder().itemView;
    }

    @Test
    public void savedDiagnosesAreListedOpenedAndDeletedTogether() throws Exception {
        // Two saves in a row must give two separate history entries.
        connect();
        readAndSave();
        readAndSave();
        DtcHistoryActivity history = Robolectric.buildActivity(DtcHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_dtc_history);
        // Two bound children means both saved diagnoses are listed. tv_message, the empty-list
        // text, must stay hidden while entries exist.
        assertTrue(ServiceHost.await(() -> list.getChildCount() == 2, 10_000));
        assertEquals(View.GONE, history.findViewById(R.id.tv_message).getVisibility());

        // Outside selection mode a tap opens the details. Robolectric only records the started
        // intent, so the detail screen is built from that intent by hand.
        card(list, 0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        DtcHistoryInformationActivity details = Robolectric.buildActivity(DtcHistoryInformationActivity.class, open).setup().get();
        List<String> cards = new ArrayList<>();
        // Only CardInformationModel items are collected, as "category|title". Passing the whole
        // list as the message shows every card if the check fails.
        for (BaseCategoryModel m : details.mAdapterDtcInformation.getItems()) {
            if (m instanceof CardInformationModel) cards.add(m.getCategory() + "|" + m.getTitle());
        }
        assertTrue(cards.toString(), cards.containsAll(List.of("TAG_TITLE_*7E8*pending|P0171",
                "TAG_TITLE_*7E8*permanent|P0133", "TAG_TITLE_*7E9*headline|P0700")));

        // a long press starts the selection with that card, a tap adds the other
        card(list, 0).performLongClick();
        // The long press must put the adapter in edit mode first. Only then does the tap on the
        // second card add it to the selection instead of opening its details.
        DtcHistoryListAdapter adapter = (DtcHistoryListAdapter) list.getAdapter();
        assertTrue(ServiceHost.await(adapter::isEditMode, 5_000));
        card(list, 1).performClick();
        assertEquals(2, adapter.getIdCheckedItems().size());
        // With both entries checked, the clear menu item deletes them without a confirmation
        // dialog. The list ends empty, and the empty-list message becomes visible again.
        shadowOf(history).clickMenuItem(R.id.menu_clear_dtcs);
        assertTrue(ServiceHost.await(() -> adapter.getItemCount() == 0, 10_000));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_message).getVisibility());
    }
}
