/*
 * Tests the purchase screen in three cases. In the first, no billing store answers. In the second,
 * product details are pushed straight into BillingManager's LiveData and its purchase callback is
 * then called by hand. In the third, the card-and-e-mail path is walked after Settings has turned
 * on Russian ads. Results are read back from Settings, the button texts and the latest
 * AlertDialog. The third test goes through MainActivity, PurchaseActivity, RussiaPurchaseActivity
 * and RestoreRusPurchasesActivity in that order, using the email and message helpers for the
 * dialogs.
 */
package com.obmeren.obd.ui.activity.purchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obmeren.obd.Screens.click;
import static com.obmeren.obd.Screens.next;
import static com.obmeren.obd.Screens.texts;
import static com.obmeren.obd.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.Screens;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;
import com.obmeren.obd.ui.activity.ContactDeveloperActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void billingManagerOfThisTestsApp() throws Exception {
        // The manager is a process-wide singleton holding the Application; each test has its own.
        Field instance = BillingManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // The field is not reachable without reflection, and a static field takes null as its
        // target object, so writing null clears the shared manager.
        instance.set(null, null);
    }

    @Test
    public void withoutAStoreTheScreenReportsBillingUnavailableAndTheAppStaysFree() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Idling the main looper runs what setup posted, including the failure dialog checked
        // below.
        shadowOf(getMainLooper()).idle();

        // No product details came: the buttons stay hidden behind the progress bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv).getVisibility());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the numeric response code, so the check builds its text from the
        // BillingResponseCode constant rather than a fixed number.
        assertTrue(shadowOf(alert).getMessage().toString()
                .contains("ResponseCode = " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));

        // Nothing was bought, so all three ownership flags keep their free-user values.
        Settings settings = Settings.getInstance(activity);
        assertTrue(settings.isFree());
        assertFalse(settings.isFullAppSubsPurchased());
        assertFalse(settings.isDiagnosticsEditionOwned());
    }

    @Test
    public void theProductsFromBillingAreListedAndAPurchaseResultUnlocksTheFullVersion() throws Exception {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        BillingManager billing = App.getInstance().getBillingManager();
        Map<String, ProductDetails> products = new HashMap<>();
        products.put("full_app_version", product("full_app_version", "$4.99"));
        products.put("diagnostics_app_edition", product("diagnostics_app_edition", "$2.99"));
        // The test runs on the main thread and the activity is resumed, so setValue reaches the
        // screen's observer at once. The assertions after it need no looper idle.
        billing.productDetailsLiveData.setValue(products);

        Button full = activity.findViewById(R.id.btn_buy_full_edition);
        Button diagnostics = activity.findViewById(R.id.btn_buy_diagnostics_edition);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv).getVisibility());
        // Each button text is the txt_btn_buy_app format filled with formattedPrice from the
        // product JSON, for example "$4.99" for full_app_version.
        assertEquals(activity.getString(R.string.txt_btn_buy_app, "$4.99"), full.getText().toString());
        assertEquals(activity.getString(R.string.txt_btn_buy_app, "$2.99"), diagnostics.getText().toString());

        // Billing's own callback with an acknowledged purchase of the full version.
        billing.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"productIds\":[\"full_app_version\"],"
                        + "\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"token\"}", "")));

        // The callback takes effect synchronously: right after it the app is no longer free. A
        // full-version purchase marks both buttons as purchased, the diagnostics one included.
        assertFalse(Settings.getInstance(activity).isFree());
        assertEquals(activity.getString(R.string.item_purchased), full.getText().toString());
        assertEquals(activity.getString(R.string.item_purchased), diagnostics.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void withoutPlayAProductIsPaidByCardWhichFailsAndARestoreByEmailFindsNothing() throws Exception {
        // This test opens MainActivity and its view models, so the view-model factory and task
        // executor are reset here as in the connection tests.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
        Context app = RuntimeEnvironment.getApplication();
        AutoProfile profile = new DefaultVehicleProfile().getDefaultAutoProfile();
        // The id returned by saveAutoProfile is put on the profile before it is made active, so
        // the active profile matches a stored row.
        profile.setId(new DBExpressions(app).saveAutoProfile(profile, "[]"));
        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(profile);
        Settings.getInstance(app).setFirstStarted(true);
        MainActivity main = Screens.launch(screen -> { });
        // Buy app is clicked only after Settings reports Russian ads, a flag that turns true some
        // time after launch.
        waitFor(() -> Settings.getInstance(app).isRussianAds());

        click(main, "Buy app");
        PurchaseActivity purchase = next(main);
        click(purchase, "Buy Full version");
        RussiaPurchaseActivity pay = next(purchase);
        // The e-mail step appears only after the product's price has been worked out in the
        // background (see RussiaPurchaseViewModelTest), so the test waits for it.
        waitFor(() -> shown(pay).contains("Choose e-mail"));
        assertTrue(shown(pay).contains("Full version"));
        click(pay, "Choose e-mail");
        email("no address");
        // An input that is not an address is refused with the validation message. The next Choose
        // e-mail click opens a fresh dialog for the second try.
        assertEquals("Enter a valid e-mail address", message());
        click(pay, "Choose e-mail");
        email("driver@example.com");
        click(pay, "Pay");
        // message() may return null, so the expected text is the receiver of equals. The poll then
        // survives dialogs without a message.
        waitFor(() -> "The payment failed".equals(message()));

        // Restore is reached from the PurchaseActivity instance, not from the payment screen.
        click(purchase, "Restore purchase");
        RestoreRusPurchasesActivity restore = next(purchase);
        click(restore, "Choose e-mail");
        email("driver@example.com");
        click(restore, "Restore purchase");
        waitFor(() -> shown(restore).contains("No purchase was found for this e-mail"));
        // A restore that finds nothing must leave both the Play and the card flags free.
        assertTrue(Settings.getInstance(app).isFree());
        assertTrue(Settings.getInstance(app).isRusFree());

        // the purchase not found is told to the developer
        click(purchase, "Purchase not found");
        // Only the class name of the next intent started from the purchase screen is compared; its
        // extras are not checked.
        assertEquals(ContactDeveloperActivity.class.getName(),
                shadowOf(purchase).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Types the e-mail into the dialog that asks for it and confirms. */
    private static void email(String email) throws InterruptedException {
        // The e-mail dialog must be the latest AlertDialog, and its custom view must be the
        // EditText itself, or the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /**
     * A dialog without a message gives null here instead of throwing.
     */
    private static String message() {
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message == null ? null : message.toString();
    }

    private static ProductDetails product(String id, String price) throws Exception {
        // ProductDetails offers no public constructor, so the String one that parses the JSON is
        // made accessible. Of the fields given, the tests only read formattedPrice, through the
        // button texts.
        Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
        fromJson.setAccessible(true);
        return fromJson.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"" + id
                + "\",\"name\":\"" + id + "\",\"description\":\"\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceAmountMicros\":1,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\"}}");
    }
}
