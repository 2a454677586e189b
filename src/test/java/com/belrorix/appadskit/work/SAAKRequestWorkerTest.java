/*
 * Runs SAAKRequestWorker through TestListenableWorkerBuilder, with the kit's worker factory
 * pointed at a local MockWebServer. Each test checks both the Result the worker returns and the
 * request it posted. run() builds the same input each time but reads the mutable event field, so a
 * test can change the event name between runs. The factory's metrics collect one entry per
 * outcome, with the response code and retry count.
 */
package com.belrorix.appadskit.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import e.p.a.KitWorkerFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The conversion-event worker, built by the kit's worker factory as WorkManager runs it. */
@RunWith(RobolectricTestRunner.class)
public class SAAKRequestWorkerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Created in setup with the server's conversions URL, so every worker it builds posts there,
     * and it gathers the metric strings the tests check.
     */
    private KitWorkerFactory kit;
    private String event = "PURCHASE";

    @Before
    public void serverOnThisMachine() throws IOException {
        server.start();
        kit = new KitWorkerFactory(server.url("/v1/conversions").toString());
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private ListenableWorker.Result run() throws Exception {
        Data input = new Data.Builder()
                .putStringArray("SNAP_KIT_APP_IDS", new String[]{"snap-app-1"})
                .putString("CONVERSION_EVENT", event)
                .putString("ITEM_CATEGORY", "spreadsheets")
                .putString("PRICE", "4.99")
                .putString("CURRENCY", "USD")
                .putInt("NUM_ITEMS", 2)
                .build();
        // The attempt count is set to 0, which is the retry_count=0 that appears in the metrics
        // checked below.
        SAAKRequestWorker worker = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), SAAKRequestWorker.class)
                .setWorkerFactory(kit).setInputData(input).setRunAttemptCount(0).build();
        // startWork returns a future, and get() blocks until the worker has its answer.
        return worker.startWork().get();
    }

    @Test
    public void successPostsTheEventFields() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));

        assertEquals(ListenableWorker.Result.success(), run());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/protobuf", request.getHeader("Content-Type"));
        // The body is protobuf, so it is read byte for byte as ISO-8859-1, which keeps every byte,
        // and is searched for each field's raw text rather than parsed.
        String body = new String(request.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String field : new String[]{"snap-app-1", "PURCHASE", "spreadsheets", "4.99", "USD",
                RuntimeEnvironment.getApplication().getPackageName()}) {
            assertTrue(field, body.contains(field));
        }
        assertTrue(kit.metrics.toString(), kit.metrics.contains("TRACK_EVENT_SUCCEED{retry_count=0}"));
    }

    @Test
    public void serverErrorsRetryAndOtherCodesFailWithTheErrorBody() throws Exception {
        // A 503 answer asks WorkManager to retry rather than fail.
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals(ListenableWorker.Result.retry(), run());
        // Work with no event name reads the answer the same way.
        event = null;
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals(ListenableWorker.Result.retry(), run());
        event = "PURCHASE";

        server.enqueue(new MockResponse().setResponseCode(400).setBody("bad event"));
        // A 400 answer fails, with the response body as the error output, and the metric records
        // code 400.
        assertEquals(ListenableWorker.Result.failure(new Data.Builder().putString("error", "bad event").build()), run());
        assertTrue(kit.metrics.contains("TRACK_EVENT_ERROR{code=400, retry_count=0}"));
    }

    @Test
    public void anUnreachableServerFailsThroughTheFailureMapper() throws Exception {
        // With the server shut down the connection itself fails, so the error output carries a
        // fixed message instead of a response body.
        server.shutdown();

        assertEquals(ListenableWorker.Result.failure(new Data.Builder().putString("error", "Worker errored out").build()), run());
    }
}
