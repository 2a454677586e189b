/*
 * Tests the country lookup against a local MockWebServer. Setup points both static URLs of
 * IpLocator at that server, and each test queues a plain-text IP answer followed by a JSON answer.
 * The server replies in the order the answers were queued, so the IP request must come before the
 * location request. Each test then checks the country code that PrefsHelper holds.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import com.core.lib_networking.basesdk.app.MainApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.Screens;

/** The country lookup the Application runs while no country code is stored. */
@RunWith(RobolectricTestRunner.class)
public class IpLocatorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtThisMachine() throws IOException {
        server.start();
        // The static URLs are replaced before any test starts a lookup, so every request in these
        // tests reaches the local server.
        IpLocator.ipUrl = server.url("/ip").toString();
        IpLocator.locationApiUrl = server.url("/location/").toString();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void publicIpThenItsCountryIsStored() throws InterruptedException {
        // The leading space and trailing newline check that the IP answer is trimmed, since the
        // second request's query carries the bare address.
        server.enqueue(new MockResponse().setBody(" 203.0.113.7\n"));
        server.enqueue(new MockResponse().setBody("{\"ip\":\"203.0.113.7\",\"country_code2\":\"VN\"}"));

        MainApp.getInstance().fetchRemoteConfig();
        // The lookup finishes off the test thread, so the test polls until a country code is
        // stored rather than asserting straight away.
        Screens.waitFor(() -> !PrefsHelper.getCountryCode().isEmpty());

        assertEquals("VN", PrefsHelper.getCountryCode());
        assertEquals("/ip", server.takeRequest().getPath());
        // The IP is sent as an ip query parameter appended to the location URL, after the trailing
        // slash set in setup.
        assertEquals("/location/?ip=203.0.113.7", server.takeRequest().getPath());
    }

    @Test
    public void anAnswerWithoutTheCountryKeepsTheStoredOne() throws InterruptedException {
        server.enqueue(new MockResponse().setBody("203.0.113.7"));
        server.enqueue(new MockResponse().setBody("{\"ip\":\"203.0.113.7\"}"));
        PrefsHelper.putCountryCode("GB");

        // Calls IpLocator directly, so only the lookup runs and not the rest of the config fetch.
        IpLocator.fetchPublicIp(MainApp.getInstance());
        // A timed take returns null instead of failing, so these two lines only wait for the
        // requests, and the idle lets the JSON answer be handled before the stored code is
        // checked.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        Screens.idleFor(500);

        assertEquals("GB", PrefsHelper.getCountryCode());
    }
}
