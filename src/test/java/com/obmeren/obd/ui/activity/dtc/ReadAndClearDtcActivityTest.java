/*
 * Runs the per-ECU trouble-code screen against the vehicle that ConnectionRig's server holds. The
 * test connects the manager and opens ReadAndClearDtcActivity. It checks the count on the OBD-II
 * entry, taps the first ECU row to open its codes, goes back, and confirms the clear dialog. Each
 * step waits on the texts gathered from the window instead of asserting at once. The last checks
 * read the server's Vehicle directly, so the clear has to reach the car and not only the screen.
 */
package com.obmeren.obd.ui.activity.dtc;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.service.connection.ConnectToVehicleServiceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import elm327.Vehicle;

/**
 * The per-ECU trouble-code screens on the ELM327 stand-in, whose car has codes in two ECUs. The
 * screen is tall so that the lists lay out all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class}, qualifiers = "h3000dp")
public class ReadAndClearDtcActivityTest extends ConnectionRig {

    /** As in DiagnosticsTest: these are kept from an earlier test otherwise. */
    @Before
    public void forgetSingletons() {
        // These resets make the next view-model factory and connection helper be built for this
        // test's Application. Restoring the default delegate undoes any executor that another test
        // installed, so LiveData goes back to the real main thread.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ConnectToVehicleServiceHelper.class, "instance", null);
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
    }

    // Only the activity's decor view is walked, so the texts of dialogs in their own windows are
    // not included.
    private static List<String> shown(ReadAndClearDtcActivity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void theEcuListCountsTheCodesATappedEcuShowsThemAndClearingEmptiesTheCar() throws Exception {
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        // as GeneralDtcActivity starts it for a brand with a diagnostic file
        ReadAndClearDtcActivity screen = Screens.start(new Intent(app, ReadAndClearDtcActivity.class));
        waitFor(() -> shown(screen).contains("Clear trouble codes"));
        // no brand file can be read here: the OBD-II entry asks both ECUs (03, 07, UDS 19, KWP 18)
        List<String> list = shown(screen);
        // The count is the row text right after the entry name, so the item that follows "OBD-II"
        // in the walked order is taken. 8 is the total that entry reports for the whole car.
        assertEquals("Codes: 8", list.get(list.indexOf("OBD-II") + 1));

        RecyclerView ecus = screen.findViewById(R.id.rv_ecu_dtc_list);
        // The tap is built by hand: a down and an up event 50 ms apart, 10 px inside the first
        // row's top-left corner. RecyclerView's own touch handling then decides which item was
        // hit.
        View row = ecus.getChildAt(0);
        float x = row.getX() + 10, y = row.getY() + 10;
        long time = SystemClock.uptimeMillis();
        ecus.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        ecus.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // containsAll ignores order and any other texts on the screen, so the detail list may show
        // more than these four codes.
        waitFor(() -> shown(screen).containsAll(List.of("P0133", "P0301", "P0171", "P0700")));

        // Back must lead to the ECU list again, and the clear button has to be shown before it is
        // clicked.
        screen.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> shown(screen).contains("Clear trouble codes"));
        click(screen, "Clear trouble codes");
        // The positive button of the latest dialog is the confirmation that starts the clear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // each ECU with codes is cleared, then read again
        waitFor(() -> shown(screen).contains("Codes: 0"));
        // These checks read the server's vehicle rather than the screen: every stored and pending
        // list of both ECU ids 0x7E8 and 0x7E9 must be empty.
        Vehicle car = server.getVehicle();
        for (int ecu : new int[]{0x7E8, 0x7E9}) {
            for (int kind : new int[]{Vehicle.STORED, Vehicle.PENDING}) assertTrue(car.getCodes(ecu, kind).isEmpty());
        }
    }
}
