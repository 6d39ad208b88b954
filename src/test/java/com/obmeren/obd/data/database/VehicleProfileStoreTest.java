/*
 * Follows one vehicle profile's life through the store. On first access a default profile is
 * created. A second profile is saved with a JSON string and made active, then edited and removed
 * through AutoProfileAsyncQueryHandler. Each step is checked by reading back through DBExpressions
 * and the active-profile setting.
 */
package com.obmeren.obd.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.autoprofile.DefaultVehicleProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleProfileStoreTest {

    @Test
    public void profileIsCreatedMadeActiveEditedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        ActiveVehicleProfile active = ActiveVehicleProfile.getInstance();
        DBExpressions db = new DBExpressions(context);

        // With no profile stored, the default one is stored and made active.
        AutoProfile first = active.getActiveVehicleProfile();
        assertEquals("OBD-2 Standard", first.getEnhancedProfileName());
        // The stored connection profile string is compared exactly, line breaks included.
        assertEquals("ATE0\nATS0\nATM0\nATAT1", db.getAutoProfile(first.getId()).getConnectionProfileString());
        assertEquals(first.getId(), Settings.getInstance(context).getActiveAutoProfile());

        AutoProfile golf = new DefaultVehicleProfile().getDefaultAutoProfileWithObdStandard();
        golf.setName("Golf");
        // saveAutoProfile returns the new row's id. The model carries it so that activation,
        // update and removal all find that row.
        golf.setId(db.saveAutoProfile(golf, "[{\"name\":\"Oil\",\"pid\":\"221310\",\"equation\":\"A-40\"}]"));
        active.setActiveVehicleProfile(golf);
        assertEquals("Golf", active.getActiveVehicleProfile().getName());
        assertEquals(golf.getId(), Settings.getInstance(context).getActiveAutoProfile());

        AutoProfileAsyncQueryHandler handler = new AutoProfileAsyncQueryHandler(context);
        golf.setCapacity(2.0f);
        golf.setBrand("Other");
        handler.updateAutoProfile(golf);
        // The read comes straight after the update, so the test expects the change to be stored
        // already.
        AutoProfile stored = db.getAutoProfile(golf.getId());
        assertEquals(2.0f, stored.getCapacity(), 0f);
        assertEquals("Golf", stored.getName());

        handler.removeAutoProfile(golf);
        assertNull(db.getAutoProfile(golf.getId()));
        // After removal only the default profile remains, and getFirstAutoProfile returns it.
        assertEquals(1, db.getAutoProfileList().size());
        assertEquals(first.getId(), db.getFirstAutoProfile().getId());
    }
}
