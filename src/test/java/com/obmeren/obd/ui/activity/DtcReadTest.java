/*
 * Robolectric tests that connect the app's connection manager to the inherited rig's server and
 * open the trouble-code screens, then check the cards shown and the codes the history view model
 * keeps. connect() swaps in a new manager and blocks until it reports connected. read() launches a
 * BaseDtcActivity subclass with the "Rewarded" extra, waits for its load flag and flattens its
 * card models into strings. codes() flattens DtcModel lists the same way. Tests that change the
 * vehicle's codes through server.getVehicle() do so before connecting, except the extended-mode
 * test. The @After hook resets the shared extended-mode flag.
 */
package com.obmeren.obd.ui.activity;

import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.next;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.viewmodel.DtcCommandListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import elm327.Vehicle;

/** The classic trouble-code screens read the ELM327 stand-in's car through the app's services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class})
public class DtcReadTest extends ConnectionRig {
    // The last activity opened by read(), kept so a test can reach its dtcHistoryViewModel after
    // read() has returned its cards; each read() overwrites it.
    private BaseDtcActivity screen;

    @After
    public void defaultMode() {
        // the mode flag is static and would outlive the test
        new DtcCommandListViewModel(RuntimeEnvironment.getApplication()).setIsExtendedModeLiveData(false);
    }

    private void connect() throws InterruptedException {
        // The inherited manager is replaced, so each connect() call starts from a new manager. The
        // inherited receiver is used for the connection result.
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        // The test fails here if await returns false, meaning the manager was not connected within
        // the 30_000 limit.
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
    }

    /** Opens the screen and returns its cards as "section|title|subhead" once it has read. */
    private List<String> read(Class<? extends BaseDtcActivity> type, boolean rewarded) throws InterruptedException {
        // The "Rewarded" extra is the only input that differs between a rewarded read and a free
        // read. Tests that pass false expect masked codes and the full-version description.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Rewarded", rewarded);
        // setup() takes the activity through its start-up lifecycle. The chained assignment keeps
        // it in the field for later tests and in a local for the lambda and loop below.
        BaseDtcActivity activity = screen = Robolectric.buildActivity(type, intent).setup().get();
        // The limit is twice connect()'s, because the screen issues the whole reading before it
        // sets isLoadFinished.
        assertTrue(ServiceHost.await(() -> activity.isLoadFinished, 60_000));
        List<String> cards = new ArrayList<>();
        // Only CardInformationModel items become entries; any other adapter item is skipped. For
        // example, category "TAG_TITLE_general", title "MIL status" and subhead "On" give
        // "TAG_TITLE_general|MIL status|On".
        for (BaseCategoryModel m : activity.mAdapterDtcInformation.getItems()) {
            if (m instanceof CardInformationModel) {
                cards.add(m.getCategory() + "|" + m.getTitle() + "|" + ((CardInformationModel) m).getSubhead());
            }
        }
        return cards;
    }

    private static Set<String> codes(List<DtcModel> models) {
        // The TreeSet sorts and drops duplicates. Tests only use contains and containsAll on it,
        // so order does not affect them.
        Set<String> out = new TreeSet<>();
        // ECU id "7E8", type "pending" and code "P0171" give "7E8 pending P0171".
        for (DtcModel m : models) out.add(m.getEcuId() + " " + m.getType() + " " + m.getCode());
        return out;
    }

    @Test
    public void generalScreenShowsMilStatusAndCounters() throws Exception {
        connect();
        List<String> cards = read(GeneralDtcActivity.class, false);
        assertTrue(cards.contains("TAG_TITLE_general|MIL status|On"));
        assertTrue(cards.contains("TAG_TITLE_general|Distance traveled since codes cleared|1250 km"));
        assertTrue(cards.contains("TAG_TITLE_general|Distance traveled with MIL on|0 km"));
        assertTrue(cards.contains("TAG_TITLE_general|Time since trouble codes cleared|66h 40min"));
        // Only four cards are named above, but the exact count makes any added or missing card
        // fail the test.
        assertEquals(6, cards.size());
    }

    @Test
    public void aFreeUserGoesFromTheProgramsStartToTheReadingInTheChosenMode() throws Exception {
        // Starts from the program's launch and passes through the first-launch wizard, so no
        // vehicle profile is prepared beforehand.
        MainActivity home = Screens.firstLaunch(Screens.launch(shown -> { }), shown -> { });
        click(home, "Connect");
        waitFor(() -> home.getConnectionManager().isConnected());
        click(home, "Diagnostics");
        DiagnosticActivity menu = next(home);
        click(menu, "Trouble codes");
        GeneralDtcActivity codes = next(menu);
        click(codes, "Read trouble codes");
        // the rewarded-video card asks the ads stand-in again after each "no fill", as on a device
        ModeDtcActivity mode = next(codes);
        assertTrue(texts(mode.getWindow().getDecorView()).contains("Watch video"));

        click(mode, "Extended");
        // The flag is read through a new view model, which shows that tapping Extended changed the
        // shared state rather than only the screen's own instance.
        assertTrue(new DtcCommandListViewModel(mode.getApplication()).isExtendedMode());
        click(mode, "Default");
        mode.findViewById(R.id.btn_dtc).performClick();
        DtcActivity dtc = next(mode);
        // The default of true makes this fail if the extra is missing, not only if it is true.
        assertFalse(dtc.getIntent().getBooleanExtra("Rewarded", true));
        waitFor(() -> dtc.isLoadFinished);
        assertTrue(codes(dtc.dtcHistoryViewModel.getDefaultCodeDtc()).contains("7E8 pending P0171"));
        mode.findViewById(R.id.btn_dtc_history).performClick();
        // Only the started intent is checked; the history screen itself is never created.
        assertEquals(DtcHistoryActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readsStoredPendingPermanentAndManufacturerCodesOfBothEcus() throws Exception {
        connect();
        List<String> cards = read(DtcActivity.class, true);
        // The subhead every code card carries when the read is rewarded.
        String d = "|The meaning of this code depends on the make of the vehicle";
        for (String card : new String[]{"*7E8*headline|P0133", "*7E8*headline|P0301", "*7E8*pending|P0171",
                "*7E8*permanent|P0133", "*7E9*headline|P0700", "other|P0133  [ECU 7E8]", "other|P0301  [ECU 7E8]",
                "other|P0171  [ECU 7E8]", "other|P0700  [ECU 7E9]"}) {
            // The card string is the assertion message, so a failure names the missing entry.
            assertTrue(card, cards.contains("TAG_TITLE_" + card + d));
        }
        // 7E9 has no pending codes, so its pending section shows a single placeholder card instead
        // of code cards.
        assertTrue(cards.contains("TAG_TITLE_*7E9*pending|Pending trouble codes|No trouble codes"));
    }

    @Test
    public void codesWithAnAOrFPairAcrossTheirBytesAreReadAsSent() throws Exception {
        // P0AA1 goes as bytes 0A A1; with three codes 7E8's mode 03 reply takes two frames
        server.getVehicle().setCodes(0x7E8, Vehicle.STORED, "P0133", "P0301", "P0AA1");
        // P0AA1 is also 7E9's only stored code, so the A/F byte pair is read from a single-frame
        // reply as well as from 7E8's two-frame one.
        server.getVehicle().setCodes(0x7E9, Vehicle.STORED, "P0AA1");
        connect();
        List<String> cards = read(DtcActivity.class, true);
        String d = "|The meaning of this code depends on the make of the vehicle";
        for (String card : new String[]{"*7E8*headline|P0AA1", "other|P0AA1  [ECU 7E8]", "other|P0AA1  [ECU 7E9]"}) {
            assertTrue(card, cards.contains("TAG_TITLE_" + card + d));
        }
        // The check covers every card, not only the ones listed above.
        for (String card : cards) assertFalse(card, card.contains("P0001"));
    }

    @Test
    public void extendedModeReadsEveryEcuByItsHeader() throws Exception {
        // The flag has to be set before connect() and read() so that the screen starts in extended
        // mode. defaultMode() clears it afterwards.
        new DtcCommandListViewModel(RuntimeEnvironment.getApplication()).setIsExtendedModeLiveData(true);
        server.setReplyDelay(0); // some 170 requests: every header, each with 18 services
        connect();
        // an ECU that the session did not list at connection: only its header reaches it
        server.getVehicle().setCodes(0x7EA, Vehicle.STORED, "P0500");
        List<String> cards = read(DtcActivity.class, true);
        String d = "|The meaning of this code depends on the make of the vehicle";
        // The code set after connecting is found only through its header, which shows that the
        // extended reading walks headers rather than the ECUs listed at connection.
        assertTrue(cards.contains("TAG_TITLE_*7EA*headline|P0500" + d));
        assertTrue(cards.contains("TAG_TITLE_*7E8*pending|P0171" + d));
        assertTrue(cards.contains("TAG_TITLE_other|P0700  [ECU 7E9]" + d));
        // the codes are kept as the extended reading's, for saving and sharing
        assertTrue(screen.dtcHistoryViewModel.getDefaultCodeDtc().isEmpty());
        assertTrue(codes(screen.dtcHistoryViewModel.getExtendedCodeDtcMap()).containsAll(
                List.of("7EA headline P0500", "7E8 other P0301", "7E9 other P0700", "7E8 permanent P0133")));
    }

    @Test
    public void aCarWithoutCodesReadsNoTroubleCodes() throws Exception {
        Vehicle car = server.getVehicle();
        for (int kind : new int[]{Vehicle.STORED, Vehicle.PENDING, Vehicle.PERMANENT}) {
            // Passing no codes empties that kind for that ECU; the loop clears all three kinds on
            // both 7E8 and 7E9.
            car.setCodes(0x7E8, kind);
            car.setCodes(0x7E9, kind);
        }
        connect();
        List<String> cards = read(DtcActivity.class, false);
        assertEquals(7, cards.size());
        // All seven cards must be placeholders, so no section may list a code.
        for (String card : cards) assertTrue(card, card.endsWith("|No trouble codes"));
    }

    @Test
    public void aFreeReadWithoutRewardShowsOnlyTheFirstCodeOfEachList() throws Exception {
        connect();
        List<String> cards = read(DtcActivity.class, false);
        // The subhead shown in place of a description when the read has no reward.
        String full = "|The description is in the full version";
        assertTrue(cards.contains("TAG_TITLE_*7E8*headline|P0301" + full));
        // In the same 7E8 section, one code is shown in full and another is masked as "P0**".
        assertTrue(cards.contains("TAG_TITLE_*7E8*headline|P0**" + full));
        assertTrue(cards.contains("TAG_TITLE_*7E8*pending|P0171" + full));
        assertTrue(cards.contains("TAG_TITLE_other|P0**  [ECU 7E9]" + full));
        // Every card in the "other" section has to be masked, for both ECUs.
        for (String card : cards) if (card.contains("other|")) assertTrue(card, card.contains("|P0**  [ECU 7E"));
    }
}
