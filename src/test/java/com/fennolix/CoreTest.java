/*
 * Tests the SDK's core under Robolectric against the local StubServer: feed loading through
 * FeedDataModel and VPFeedData, VPHelper's WebView bridge with its answer cache and timers, the
 * parse asset it loads, EventBus delivery and share routing. Before each test, setUp starts or
 * reuses the server, which points the vp.api.url property at it, and calls VPFeed.init. The
 * VPHelper tests read its private webView field by reflection and play the page's side by calling
 * the "VPHelper" JavaScript interface's jsCall with a JSON {cmd, params, callback} string. They
 * then check what the WebView was last asked to load. Timed outcomes are checked by advancing the
 * main looper's clock with idleFor rather than by waiting in real time.
 */
package com.fennolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.webkit.WebView;

import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.example.StubServer;
import com.fennolix.feed.share.ShareLauncher;
import com.fennolix.util.ApiConfig;
import com.fennolix.util.FirstLoadPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private String base;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Later calls in the same JVM return the base recorded in the vp.stub.base property, so
        // the server starts once for all tests.
        base = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Uses the same ids as ExampleActivity, so both reach the same server data.
        VPFeed.init(app, "example-app", "example-admob-app", "example-admob-unit");
    }

    /** A first page arrives as FeedItems; yt_ items resolved by the page are kept, failed ones left out. */
    @Test
    public void loadGivesFeedItemsAndResolvesMissingSrcThroughVPHelper() throws Throwable {
        // Precondition: a fresh app reports a first load; a successful load clears the flag, as
        // the last assertion checks.
        assertTrue(FirstLoadPrefs.isFirstLoad(app));
        final List<Result<List<FeedItem>>> got = new ArrayList<>();
        final WebView web = webView();
        new FeedDataModel().load("games", null, callback(got, new ArrayList<Throwable>()));
        // Answers are only fed once the WebView's last load is the handle call for yt_m3n4o5,
        // which shows VPHelper has already asked the page about its ids.
        StubServer.waitUntil(() -> handleUrl("yt_m3n4o5").equals(shadowOf(web).getLastLoadedUrl()));
        // The third argument is raw JSON, so the callback field here is JSON null.
        jsCall("ONRESULT", "{\"id\":\"yt_d4e5f6\",\"url\":\"" + base + "/video/yt_d4e5f6.mp4\"}", "null");
        // A failed id is dropped from the page: yt_m3n4o5 is missing from the expected list below.
        jsCall("ONERROR", "{\"id\":\"yt_m3n4o5\"}");
        StubServer.waitUntil(() -> !got.isEmpty());

        List<FeedItem> items = got.get(0).getData();
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items) {
            ids.add(item.getId());
        }
        // The resolved yt_d4e5f6 keeps its place in the order, at index 5 between v016 and v023.
        assertEquals(Arrays.asList("v002", "v005", "v009", "v013", "v016", "yt_d4e5f6", "v023", "v026", "v030"), ids);
        // Its src is the url given in the ONRESULT answer.
        assertEquals(base + "/video/yt_d4e5f6.mp4", items.get(5).getSrc());
        FeedItem v002 = items.get(0);
        assertEquals("Speedrun: the castle level in under two minutes", v002.getTitle());
        assertEquals("No glitches, just practice.", v002.getDescription());
        assertEquals(base + "/thumb/v002.png", v002.getThumbnail());
        assertEquals(base + "/video/v002.mp4", v002.getSrc());
        assertEquals("games", v002.getCategory_id());
        assertEquals(154300, v002.getView_count());
        assertEquals(6021, v002.getLike_count());
        assertEquals(119, v002.getLength());
        assertArrayEquals(new int[]{16, 9}, v002.getRatio());
        assertFalse(FirstLoadPrefs.isFirstLoad(app));
    }

    /** A non-zero code, an HTTP error and a dead server each reach onError and keep the first-load flag. */
    @Test
    public void loadFailuresReachOnError() throws Exception {
        // Saved so that the finally block can restore it, since the other tests need the API URL
        // that StubServer set.
        String api = System.getProperty("vp.api.url");
        String appId = VPFeedData.APP_ID;
        int closedPort;
        // Binds any free port and closes it at once; the closed port then serves as the dead
        // server for the third case.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // First failure: APP_ID is cleared, then restored at once so that the next two cases
            // change only the URL.
            VPFeedData.APP_ID = null;
            assertLoadFails();
            VPFeedData.APP_ID = appId;
            // Second failure: a path under the server that the API does not serve.
            System.setProperty("vp.api.url", base + "/missing/");
            assertLoadFails();
            System.setProperty("vp.api.url", "http://127.0.0.1:" + closedPort + "/v1/");
            assertLoadFails();
        } finally {
            // Runs even when an assertion throws halfway, so a failed case leaves no broken
            // settings for later tests.
            VPFeedData.APP_ID = appId;
            System.setProperty("vp.api.url", api);
        }
        // None of the three failures clears the first-load flag.
        assertTrue(FirstLoadPrefs.isFirstLoad(app));
    }

    /**
     * Loads with null and "" arguments and requires exactly one onError and no onFeedLoad.
     */
    private void assertLoadFails() throws Exception {
        final List<Result<List<FeedItem>>> got = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        VPFeedData.load(null, "", callback(got, errors));
        // Waits on either list, so an unexpected success fails the assertions below instead of
        // timing out.
        StubServer.waitUntil(() -> !errors.isEmpty() || !got.isEmpty());
        assertEquals(1, errors.size());
        assertTrue(got.isEmpty());
    }

    /** HTTPGET fetches page/<id> from the API base and hands it Base64-encoded to the page's callback. */
    @Test
    public void httpGetFetchesPageForCallback() throws Throwable {
        final WebView web = webView();
        // url is relative and is resolved against the API base; the callback is the JSON string
        // "onPage".
        jsCall("HTTPGET", "{\"id\":\"v003\",\"url\":\"page/v003\"}", "\"onPage\"");
        // String.valueOf turns a null last URL, before anything loads, into "null" so startsWith
        // can't throw.
        StubServer.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onPage('"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("')"));
        // The text between "javascript:onPage('" and the closing "')" is Base64 of UTF-8 JSON
        // holding id, url and the fetched html.
        JSONObject params = new JSONObject(new String(Base64.decode(
                url.substring("javascript:onPage('".length(), url.length() - 2), Base64.DEFAULT), "UTF-8"));
        assertEquals("v003", params.getString("id"));
        assertEquals("page/v003", params.getString("url"));
        assertTrue(params.getString("html").contains("<video src=\"" + base + "/video/v003.mp4\">"));
    }

    /** ONRESULT/ONERROR fill the cache: a fresh answer isn't asked again, a failed one is and is waited for. */
    @Test
    public void answersFillCacheAndFreshOnesAreNotAskedAgain() throws Throwable {
        // The nanoTime suffix gives ids no earlier test has answered, so cached answers from other
        // tests can't satisfy them.
        String found = "yt_found" + System.nanoTime();
        String failed = "yt_failed" + System.nanoTime();
        // Both answers arrive before any load and only fill the cache.
        jsCall("ONRESULT", "{\"id\":\"" + found + "\",\"url\":\"http://v/found.mp4\"}");
        jsCall("ONERROR", "{\"id\":\"" + failed + "\"}");
        List<Object> answers = load(failed, found);
        // Only the failed id is asked again, so its handle call is the WebView's last load.
        assertEquals(handleUrl(failed), shadowOf(webView()).getLastLoadedUrl());
        // found is already cached, but the result waits until the failed id is answered.
        assertTrue(answers.isEmpty());
        // 300 ms of looper time with no answer still yields no callback.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(answers.isEmpty());
        jsCall("ONRESULT", "{\"id\":\"" + failed + "\",\"url\":\"http://v/again.mp4\"}");
        // The answer came in after 300 ms; another 500 ms lets the result be delivered.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        Map<String, String> both = new HashMap<>();
        both.put(found, "http://v/found.mp4");
        both.put(failed, "http://v/again.mp4");
        // One onResult holds both urls, the cached one and the fresh one.
        assertEquals(Collections.singletonList(both), answers);
    }

    /** Unanswered ids end in onError(-1, "timeout") 10.3 s after load. */
    @Test
    public void unansweredIdsTimeOut() throws Throwable {
        List<Object> answers = load("yt_none" + System.nanoTime());
        // 10299 ms is one short of the 10300 ms timeout; the next 1 ms reaches it and gives one
        // "-1 timeout" entry.
        shadowOf(Looper.getMainLooper()).idleFor(10299, TimeUnit.MILLISECONDS);
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList("-1 timeout"), answers);
    }

    /** With 6 of 7 ids answered, the last rounds give a partial result of the found ones only. */
    @Test
    public void enoughAnswersGivePartialResultOnLastRounds() throws Throwable {
        String[] ids = new String[7];
        Map<String, String> expected = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "yt_part" + i + "_" + System.nanoTime();
        }
        List<Object> answers = load(ids);
        for (int i = 0; i < 5; i++) {
            jsCall("ONRESULT", "{\"id\":\"" + ids[i] + "\",\"url\":\"http://v/" + i + ".mp4\"}");
            expected.put(ids[i], "http://v/" + i + ".mp4");
        }
        jsCall("ONERROR", "{\"id\":\"" + ids[5] + "\"}");
        // 9799 + 1 = 9800 ms, still short of the 10300 ms timeout, is when the partial map of the
        // five found ids arrives.
        shadowOf(Looper.getMainLooper()).idleFor(9799, TimeUnit.MILLISECONDS);
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(expected), answers);
    }

    /** The asset VPHelper loads defines handle/onPage talking to VPHelper.jsCall. */
    @Test
    public void parsePageAssetAsksAppAndAnswers() throws Exception {
        String html;
        // The "\A" delimiter makes Scanner return the whole stream as one token.
        try (InputStream in = app.getAssets().open("vp_parse.html")) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Only the presence of each snippet is checked; the asset's script is not run.
        for (String part : new String[]{"function handle(", "function onPage(", "VPHelper.jsCall(", "\"HTTPGET\"",
                "\"page/\"", "callback: \"onPage\"", "\"ONRESULT\"", "\"ONERROR\"", "atob("}) {
            assertTrue(part, html.contains(part));
        }
    }

    /** EventBus delivers to the listeners of that key only, once per listener, until unbound. */
    @Test
    public void eventBusDeliversByKeyUntilUnbound() {
        // A unique key keeps listeners bound by other tests from seeing these posts.
        String key = "core_test_" + System.nanoTime();
        final List<String> a = new ArrayList<>();
        final List<String> b = new ArrayList<>();
        EventListener la = (k, v) -> a.add(k + "=" + v);
        EventListener lb = (k, v) -> b.add(k + "=" + v);
        EventBus bus = EventBus.getInstance();
        bus.bindEventListener(key, la);
        // la is bound twice, yet a receives "v1" once, so a repeated bind does not double
        // delivery.
        bus.bindEventListener(key, la);
        // lb listens on another key and so receives neither post.
        bus.bindEventListener(key + "_other", lb);
        bus.post(key, "v1");
        bus.unBindEventListener(key, la);
        // Once la is unbound, "v2" reaches nobody.
        bus.post(key, "v2");
        bus.unBindEventListener(key + "_other", lb);
        assertEquals(Collections.singletonList(key + "=v1"), a);
        assertTrue(b.isEmpty());
    }

    /** toShareVideo hands the built share URL, from_id, thumbnail and title to the host's launcher; none set, nothing. */
    @Test
    public void toShareVideoReachesHostsShareLauncher() {
        // Records shareFromContext's arguments in order; the fragment path would add "fragment"
        // instead.
        final List<Object> calls = new ArrayList<>();
        VPFeed.setShareLauncher(new ShareLauncher() {
            @Override
            public void shareFromContext(Context context, String logo, String content, String url, String fromId, int type) {
                calls.addAll(Arrays.asList(context, logo, content, url, fromId, type));
            }

            @Override
            public void shareFromFragment(Fragment fragment, String logo, String content, String url, String fromId, int type) {
                calls.add("fragment");
            }
        });
        // The query string becomes WEB_BASE_URL + "share?" + query, from_id "v001" is taken from
        // it, the thumbnail goes in as logo and the title as content; the description is not
        // passed on and type 2 passes through.
        VPFeed.toShareVideo(app, "app_id=example-app&from_id=v001", "Title", "Desc", "http://t/v001.png", 2);
        assertEquals(Arrays.<Object>asList(app, "http://t/v001.png", "Title",
                ApiConfig.WEB_BASE_URL + "share?app_id=example-app&from_id=v001", "v001", 2), calls);
        calls.clear();
        // With no launcher set, toShareVideo reaches nothing and records no call.
        VPFeed.setShareLauncher(null);
        VPFeed.toShareVideo(app, "app_id=example-app&from_id=v001", "Title", "Desc", "http://t/v001.png", 1);
        assertTrue(calls.isEmpty());
    }

    /**
     * Adapts the two callbacks into lists the tests can poll with waitUntil.
     */
    private static IVPFeedCallback callback(final List<Result<List<FeedItem>>> got, final List<Throwable> errors) {
        return new IVPFeedCallback() {
            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void onFeedLoad(Result<List<FeedItem>> result) {
                got.add(result);
            }
        };
    }

    /**
     * Each onError becomes a "code msg" string and each onResult its map, so one list records
     * outcomes in the order they came.
     */
    private static List<Object> load(String... ids) throws Throwable {
        final List<Object> answers = new ArrayList<>();
        VPHelper.getInstance().load(Arrays.asList(ids), new VPHelper.IVPCallback() {
            @Override
            public void onError(int code, String msg) {
                answers.add(code + " " + msg);
            }

            @Override
            public void onResult(Map<String, String> result) {
                answers.add(result);
            }
        });
        return answers;
    }

    /**
     * VPHelper is a singleton, so this is the one WebView it asks every id through.
     */
    private static WebView webView() throws Throwable {
        Field field = VPHelper.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(VPHelper.getInstance());
    }

    /**
     * params and callback are spliced in as raw JSON text; without a callback argument the field
     * is left out entirely.
     */
    private static void jsCall(String cmd, String params, String... callback) throws Throwable {
        Object js = shadowOf(webView()).getJavascriptInterface("VPHelper");
        Method method = js.getClass().getMethod("jsCall", String.class);
        // Needed when the interface object's class is not public, even though the method is.
        method.setAccessible(true);
        method.invoke(js, "{\"cmd\":\"" + cmd + "\",\"params\":" + params
                + (callback.length > 0 ? ",\"callback\":" + callback[0] + "}" : "}"));
    }

    /** What VPHelper loads to ask the page for an id (every character but [A-Za-z0-9] escaped). */
    private static String handleUrl(String id) {
        StringBuilder sb = new StringBuilder("javascript:handle('");
        for (char c : id.toCharArray()) {
            sb.append(Character.isLetterOrDigit(c) ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.append("');").toString();
    }
}
