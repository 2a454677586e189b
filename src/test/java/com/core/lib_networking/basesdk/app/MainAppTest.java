/*
 * Checks the Application startup and how fetched remote config is applied. Values are given as
 * Firebase Remote Config defaults and a country code is stored; idling the main looper then lets
 * the fetch started in onCreate finish and copy the chosen JSON into RemoteConfig. A stored
 * country listed in countryMax gets countryPriority as its flagPriority, while any other country
 * keeps the flagPriority from the JSON.
 */
package com.core.lib_networking.basesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.application.PiscesXxAllPDFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ads.RemoteConfig;
import app.config.PrefsHelper;
import app.remoteconfig.RemoteConfigManager;
import lib.tracking.sdk.core.TrackingManager;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    /**
     * Sets one key's JSON string as a remote config default, which the fetch then reads.
     */
    private static void remote(String key, String json) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, json);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    @Test
    public void startRunsTheSetupAndAppliesTheFetchedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PiscesXxAllPDFApplication);
        assertSame(app, MainApp.getInstance());
        assertNotNull(RemoteConfig.getInstance());
        assertNotNull(PrefsHelper.prefs);
        assertNotNull(OpenApplication.adCache);

        // The fetch started in onCreate completes on the main looper: give it values first.
        remote("app_ad_style", "{\"countryMax\":\"US,GB\",\"countryPriority\":1,\"storeID\":\"7\","
                + "\"gad_waterfall\":\"false\",\"tyro_id\":\"tyro-1\",\"adjust_id\":\"adj-1\"}");
        // GB appears in countryMax, so countryPriority 1 becomes flagPriority.
        PrefsHelper.putCountryCode("GB");
        Screens.idle();

        RemoteConfig config = RemoteConfig.getInstance();
        assertEquals(1, config.getInt("flagPriority", -1));
        // storeID is what getMaxCodeText returns.
        assertEquals("7", MainApp.getMaxCodeText());
        assertFalse(config.getBoolean("gad_waterfall", true));
        // tyro_id becomes the only tracking id, and adjust_id becomes the Adjust app token.
        assertEquals(Collections.singletonList("tyro-1"), TrackingManager.ids);
        assertEquals("adj-1", Adjust.config.appToken);
        // Starting any activity runs the lifecycle callback that resumes Adjust.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Adjust.resumed);
    }

    @Test
    public void appKeyWinsOverSharedStyleAndOtherCountriesKeepTheirPriority() {
        remote("app_ad_style", "{\"countryMax\":\"US\",\"countryPriority\":1,\"flagPriority\":5}");
        // The app's own key wins over app_ad_style, so flagPriority is 3 and not 5; GB is not in
        // countryMax, so countryPriority is not applied.
        remote("a0a1b2c3d4e5f6a7b", "{\"countryMax\":\"US\",\"countryPriority\":1,\"flagPriority\":3,\"wait_to_show\":2.5}");
        PrefsHelper.putCountryCode("GB");
        Screens.idle();

        RemoteConfig config = RemoteConfig.getInstance();
        assertEquals(3, config.getInt("flagPriority", -1));
        // wait_to_show 2.5 is read as the int 2.
        assertEquals(2, config.getInt("wait_to_show", -1));
        // Without tyro_id and adjust_id, no tracking id is registered and Adjust is not
        // configured.
        assertTrue(TrackingManager.ids.isEmpty());
        assertEquals(null, Adjust.config);
        assertNotNull(RemoteConfigManager.getInstance());
    }
}
