/*
 * Tests AdListLoader.fetchAds against a MockWebServer whose root URL is given as the "domainName"
 * setting. The sources are the pool, the list cached for a day, and then the server. fetch blocks
 * until the callback adds a result. Assertions check the results, the titles in AdPool and the
 * number of requests the server received.
 */
package app.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ads.RemoteConfig;
import app.config.AdConfigKeys;
import houseads.core.AdLoadCallback;
import houseads.core.AdPool;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.Screens;

/** The house-ad list: the pool, else the list cached for a day, else the ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdListLoaderTest {
    /**
     * Three ads. The first two share the same icon and banner URLs, so removing duplicates by
     * image leaves two.
     */
    public static final String TWO_ADS = "{\"adItems\":["
            + "{\"packageName\":\"com.example.pdf\",\"title\":\"PDF Tools\",\"description\":\"Read PDFs\","
            + "\"iconUrl\":\"http://localhost:1/pdf.png\",\"imageUrl\":\"http://localhost:1/pdf-banner.png\"},"
            + "{\"packageName\":\"com.example.pdf.copy\",\"title\":\"PDF Tools again\","
            + "\"iconUrl\":\"http://localhost:1/pdf.png\",\"imageUrl\":\"http://localhost:1/pdf-banner.png\"},"
            + "{\"packageName\":\"com.example.scan\",\"title\":\"Scanner\",\"description\":\"Scan documents\","
            + "\"iconUrl\":\"http://localhost:1/scan.png\",\"imageUrl\":\"http://localhost:1/scan-banner.png\"}]}";

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverOnThisMachine() throws IOException {
        server.start();
        // The server's root URL becomes the base address for the ad request.
        RemoteConfig.getInstance().put("domainName", server.url("/").toString());
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private void fetch(boolean forRefresh) {
        // Remembers how many results exist, so the wait ends on this call's own callback.
        int before = results.size();
        AdListLoader.fetchAds(app, forRefresh, new AdLoadCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        // Waits because the callback may arrive on another thread after fetchAds returns.
        Screens.waitFor(() -> results.size() > before);
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads titles from whatever list AdPool holds at the time.
        AdPool.items.forEach(item -> titles.add(item.getTitle()));
        return titles;
    }

    @Test
    public void serverListIsPooledAndCachedForADay() throws Exception {
        server.enqueue(new MockResponse().setBody(TWO_ADS));
        fetch(true);
        assertEquals("success", results.get(0));
        // The second ad repeats the first one's image, so the pool keeps one of them.
        assertEquals(java.util.Arrays.asList("PDF Tools", "Scanner"), titles());
        // The request goes to "ads" with store id 4 and this app's package name.
        assertEquals("/ads?store_id=4&package_name=" + app.getPackageName(), server.takeRequest().getPath());
        // The raw list is stored under prefAllHouseAd, so a later refresh can be served without
        // the server.
        assertTrue(RemoteConfig.getInstance().getString(AdConfigKeys.prefAllHouseAd, "").contains("Scanner"));

        // A filled pool answers at once; a refresh within the day reads the cached list.
        fetch(false);
        // With the server stopped and the pool emptied, the refresh must come from the cached
        // list.
        server.shutdown();
        AdPool.items = new ArrayList<>();
        fetch(true);
        assertEquals(java.util.Arrays.asList("success", "success", "success"), results);
        assertEquals(java.util.Arrays.asList("PDF Tools", "Scanner"), titles());
        // Only the first fetch reached the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aStaleCacheOfflineFails() {
        RemoteConfig.getInstance().putString(AdConfigKeys.prefAllHouseAd, "[{\"title\":\"Old\"}]");
        // The stored time is two days old (2 × 86,400,000 ms), past the one-day limit.
        RemoteConfig.getInstance().putLong(AdConfigKeys.prefCurrentTimeHouseAd, System.currentTimeMillis() - 2 * 86_400_000L);
        // A null active network makes the connectivity check report offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        fetch(true);

        // With a stale cache and no network the fetch fails, and the pool stays empty.
        assertEquals(java.util.Arrays.asList("failure"), results);
        assertTrue(AdPool.items.isEmpty());
    }
}
