/*
 * Robolectric tests of FrogTracker's delivery to StubServer: an instant event posts at once, while
 * batched ones wait for flush() or for the hundredth logged event. setUp starts the server,
 * initialises VPFeed with the example ids and gives each test a fresh event name, so events left
 * on the server by other tests can't match.
 */
package com.fennolix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fennolix.VPFeed;
import com.fennolix.example.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrogTrackerTest {

    private Context app;
    private String name;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        VPFeed.init(app, "example-app", "example-admob-app", "example-admob-unit");
        // nanoTime keeps the name unique across tests and runs.
        name = "frog_test_" + System.nanoTime();
    }

    /** An instant event reaches the events server without flush, with header, entry and its pairs. */
    @Test
    public void instantEventArrivesWithHeaderEntryAndPairs() throws Exception {
        // The trailing "b" has no value, and the posted data holds only the a/1 pair.
        FrogTracker.trackEvent(name, true, "a", "1", "b");
        StubServer.waitUntil(() -> event(name) != null);
        JSONObject item = event(name);
        assertEquals(app.getPackageName(), item.getJSONObject("header").getString("packageName"));
        assertEquals("example-app", item.getJSONObject("entry").getString("appId"));
        assertEquals("{\"a\":\"1\"}", item.getJSONObject("data").toString());
    }

    /** A batched event stays stored until flush() posts it. */
    @Test
    public void batchedEventWaitsForFlush() throws Exception {
        FrogTracker.trackEvent(name, Collections.singletonMap("k", "v"));
        // Half a second passes without a flush, and the batched event must still be absent.
        Thread.sleep(500);
        assertNull(event(name));
        FrogTracker.flush();
        StubServer.waitUntil(() -> event(name) != null);
        assertEquals("v", event(name).getJSONObject("data").getString("k"));
    }

    /** The 100th logged event makes the policy post the whole batch, numbered in call order. */
    @Test
    public void hundredthEventPostsBatch() throws Exception {
        // 99 events stay in the batch; the 100th triggers posting all of them.
        for (int i = 0; i < 99; i++) {
            FrogTracker.trackEvent(name + "_" + i);
        }
        Thread.sleep(500);
        assertNull(event(name + "_0"));
        FrogTracker.trackEvent(name + "_99");
        StubServer.waitUntil(() -> event(name + "_99") != null);
        long first = event(name + "_0").getJSONObject("entry").getLong("sequence");
        // Sequence numbers are consecutive in call order, 99 apart from _0 to _99.
        assertEquals(first + 99, event(name + "_99").getJSONObject("entry").getLong("sequence"));
    }

    private static JSONObject event(String eventName) throws Exception {
        List<JSONObject> found = StubServer.events(eventName);
        return found.isEmpty() ? null : found.get(0);
    }
}
