/*
 * Checks the contact form and the full-version mail offer. form() builds ContactDeveloperActivity
 * from the intent the app creates and lets its main looper settle. The tests fill fields, press
 * send, and inspect the chooser intent, the mail intent inside it, toasts and field errors. The
 * last test opens TripLogActivity three times after six counted connections and checks the mail
 * its offer sends.
 */
package com.obmeren.obd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.widget.EditText;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.contactdeveloper.SendEmailChooserBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactDeveloperActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static ContactDeveloperActivity form(Intent intent) {
        // Fails early if getStartIntent targets another activity, before Robolectric builds
        // anything.
        assertEquals(ContactDeveloperActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. The idle afterwards runs whatever the form posted
        // while starting, before the test reads its fields.
        ContactDeveloperActivity form = Robolectric.buildActivity(ContactDeveloperActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static EditText field(ContactDeveloperActivity form, int id) {
        return form.findViewById(id);
    }

    @Test
    public void filledFormIsSentByMailWithTheCommandLogAttached() throws Exception {
        ContactDeveloperActivity form = form(ContactDeveloperActivity.getStartIntent(app));
        field(form, R.id.et_problem).setText("No connection over Wi-Fi");
        field(form, R.id.et_brand).setText("Lada");
        field(form, R.id.et_model).setText("Niva");
        field(form, R.id.et_year).setText("2010");
        field(form, R.id.et_engine).setText("1.7");
        // Clicks, then idles, so the work the click posted has run before the started activity is
        // read.
        form.findViewById(R.id.btn_send_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The outer intent is ACTION_SEND_MULTIPLE, carrying text and attachments; its selector
        // with data mailto: is what matches it to mail apps.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("OBD scanner (FREE)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each body line is a label, a colon, the value and a newline; the profile line shows the
        // default vehicle profile.
        assertTrue(text, text.contains("Connection profile: Other: OBD-2 Standard\n"));
        assertTrue(text, text.contains("Describe the problem: No connection over Wi-Fi\n"));
        assertTrue(text, text.contains("Brand: Lada\nModel: Niva\nYear: 2010\nEngine: 1.7\n"));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The command log is attached as a content URI from the app's FileProvider.
        assertEquals("content://com.obmeren.obd.dashtest.fileprovider/files/obd_logs.txt", attached.get(0).toString());
        // The app the user picks is reported to the receiver through the chooser's pending intent.
        assertNotNull(PendingIntent.getBroadcast(app, 125, new Intent(app, SendEmailChooserBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    @Test
    public void formOpenedFromATroubleCodeKeepsItsMessageAndBlankFieldsStopTheMail() throws Exception {
        String message = app.getString(R.string.dtc_not_find_error);
        // This getStartIntent overload carries a message, which becomes the problem text.
        ContactDeveloperActivity form = form(ContactDeveloperActivity.getStartIntent(app, message));
        assertEquals(message, field(form, R.id.et_problem).getText().toString());
        // No toast exists yet, so the one read after the click can only come from the send
        // attempt.
        assertNull(ShadowToast.getTextOfLatestToast());

        field(form, R.id.et_brand).setText("Lada");
        // Only brand and the prefilled problem hold text; model and the other fields are still
        // blank.
        form.findViewById(R.id.btn_send_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The blank model field gets the error text while the filled brand gets none. The entered
        // text stays, and no mail is started.
        assertEquals("Fill in this field correctly", String.valueOf(field(form, R.id.et_model).getError()));
        assertNull(field(form, R.id.et_brand).getError());
        assertEquals(List.of("Lada", message), List.of(field(form, R.id.et_brand).getText().toString(),
                field(form, R.id.et_problem).getText().toString()));
    }

    @Test
    public void freeUserWhoConnectedOftenIsOfferedTheFullVersionByMailOnTheThirdScreen() throws Exception {
        Settings settings = Settings.getInstance(app);
        // Six connections are counted before any screen opens. The offer's tvSubmit view exists
        // only on the third TripLogActivity (i == 2).
        for (int i = 0; i < 6; i++) settings.incrementAppConnectedCount();
        TripLogActivity trips = null;
        for (int i = 0; i < 3; i++) {
            trips = Robolectric.buildActivity(TripLogActivity.class).setup().get();
            // idleFor advances the looper clock by 2 s, so tasks delayed up to then run before the
            // view is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(i == 2, trips.findViewById(R.id.tvSubmit) != null);
        }
        trips.findViewById(R.id.tvSubmit).performClick();

        Intent mail = shadowOf(trips).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello,\nI would like to get the full version.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(10, settings.getFullAppBannerNegativeBtnClickedCount());
    }
}
