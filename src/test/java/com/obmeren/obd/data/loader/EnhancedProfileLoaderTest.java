/*
 * Checks that the profile loader, run under Robolectric, still fills the brand map from the
 * bundled default profile. The brand "Other" gets exactly one profile, with its adapter set-up
 * commands joined by newlines, and a brand such as Toyota gets an empty list. An encrypted DTC
 * asset read through FileReader gives null. The load helper bridges the loader's asynchronous
 * LiveData update and the test thread.
 */
package com.obmeren.obd.data.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.util.FileReader;
import com.obmeren.obd.util.encode.DtcEncodeKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnhancedProfileLoaderTest {

    /**
     * Asks for one brand, then waits up to 200 rounds of 20 ms (about 4 s) until the map holds
     * that brand. Each round idles the main looper so that LiveData values posted from other
     * threads are delivered. If the brand never appears, the last value is returned and may be
     * null, so the caller's get fails.
     */
    private static Map<String, List<EnhancedProfile>> load(EnhancedProfileLoader loader, String brand) throws InterruptedException {
        MutableLiveData<Map<String, List<EnhancedProfile>>> data = new MutableLiveData<>();
        loader.loadProfileByBrand(data, brand);
        for (int i = 0; i < 200 && (data.getValue() == null || !data.getValue().containsKey(brand)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void withoutTheNativeKeyOnlyTheBundledDefaultProfileLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EnhancedProfileLoader loader = new EnhancedProfileLoader(context, new MutableLiveData<>());

        List<EnhancedProfile> other = load(loader, "Other").get("Other");
        assertEquals(1, other.size());
        assertEquals("OBD-2 Standard", other.get(0).getName());
        assertEquals("ATE0\nATS0\nATM0\nATAT1", other.get(0).getConnectionCommands());
        assertTrue(load(loader, "Toyota").get("Toyota").isEmpty());

        // Encrypted files other than the profiles have no fallback: nothing is read.
        assertNull(FileReader.getInstance().loadEncryptJSONFromAsset(context, "dtc/Toyota", new DtcEncodeKey()));
    }
}
