/*
 * Robolectric tests of the landing grid, hosted by ExampleActivity in either the framework or the
 * support fragment and fed by StubServer. open adds the fragment and hooks the RecyclerView so
 * each card's attach time and on-screen duration are recorded. Tests then drive the grid by
 * scrolling, by calling the swipe listener or by pointing the vp.api.url property at a closed
 * port, and they wait on network threads with waitUntil or advance the main looper with idle.
 * Tracked events are read back from the stub server after flushing FrogTracker, and
 * LandingFullTest reuses the package-private helpers through an instance.
 */
package com.fennolix.feed.landing;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.fennolix.example.StubServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennolix.data.model.FeedItem;
import com.fennolix.example.ExampleActivity;
import com.fennolix.example.StubServer;
import com.fennolix.feed.R;
import com.fennolix.feed.landing.item.fragment.FeedItemFragment;
import com.fennolix.feed.landing.item.fragment.FeedItemSupportFragment;
import com.fennolix.util.FrogTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The landing grid through its fragments; LandingFullTest borrows its helpers. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Base URL of the running stub server; tearDown writes it back into vp.api.url so a test that
     * switched to a closed port doesn't pass that on.
     */
    String api;
    ActivityController<ExampleActivity> host;
    private LandingView landing;
    /**
     * Timestamps taken just before and just after the fragment is added; they bound the page-exit
     * duration checked in impressionsAndPageEnterExit.
     */
    private long opening;
    private long opened;
    /**
     * attachedAt holds the last attach time per card id and seenFor the time from that attach to
     * the next detach; a card still on screen has no seenFor entry.
     */
    private final Map<String, Long> attachedAt = new HashMap<>();
    private final Map<String, Long> seenFor = new HashMap<>();
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        api = StubServer.start() + "/v1/";
    }

    @After
    public void tearDown() {
        System.setProperty("vp.api.url", api);
        close();
    }

    /**
     * Pause, stop and destroy run in lifecycle order before the reference is dropped, so a later
     * open starts from a new activity.
     */
    private void close() {
        if (host != null) {
            host.pause().stop().destroy();
            host = null;
        }
    }

    private void open(boolean support) {
        close();
        // Clears the SDK's preferences file so nothing stored by an earlier open carries into this
        // one.
        RuntimeEnvironment.getApplication().getSharedPreferences("vp_video_up_feed_sdk", 0).edit().clear().commit();
        host = Robolectric.buildActivity(ExampleActivity.class).setup();
        opening = System.currentTimeMillis();
        if (support) {
            // commitNow makes the fragment's view exist on return, so the LandingView can be read
            // from the container at once.
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, new FeedItemSupportFragment()).commitNow();
        } else {
            host.get().getFragmentManager().beginTransaction()
                    .add(android.R.id.custom, new FeedItemFragment()).commitNow();
        }
        opened = System.currentTimeMillis();
        landing = (LandingView) ((ViewGroup) host.get().findViewById(android.R.id.custom)).getChildAt(0);
        list = (RecyclerView) landing.findViewById(R.id.vp_recyclerView);
        // Cards arrive asynchronously after the fragment is added, so this listener, registered
        // now, sees their attachments.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof LandingItemView) {
                    attachedAt.put(((FeedItem) view.getTag()).getId(), System.currentTimeMillis());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof LandingItemView) {
                    String id = ((FeedItem) view.getTag()).getId();
                    // Duration in ms since the recorded attach; a card attached at 1000 and
                    // detached at 2600 stores 1600.
                    seenFor.put(id, System.currentTimeMillis() - attachedAt.get(id));
                }
            }
        });
    }

    void openAndLoad(boolean support) throws Exception {
        open(support);
        waitForCards();
    }

    private void waitForCards() throws Exception {
        // Cards count as loaded once the list is VISIBLE and v001 is among its children.
        waitUntil(() -> list.getVisibility() == VISIBLE && card("v001") != null);
    }

    List<FeedItem> items() {
        // A new list, so callers can keep it as a before-snapshot while the adapter changes.
        return new ArrayList<FeedItem>(((LandingAdapter) list.getAdapter()).getItems());
    }

    View card(String id) {
        // shown() lists children in order, so the index into it is the child index; an id not on
        // screen gives null.
        int i = shown().indexOf(id);
        return i < 0 ? null : list.getChildAt(i);
    }

    /** Ids of the cards on screen, "" for the footer. */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            ids.add(tag instanceof FeedItem ? ((FeedItem) tag).getId() : "");
        }
        return ids;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Calls the SwipeRefreshLayout's private listener through reflection, the same callback a pull
     * gesture ends in, without simulating touches.
     */
    private void refresh() throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(landing.findViewById(R.id.vp_swipe))).onRefresh();
    }

    private static String closedApi() throws Exception {
        // Binding port 0 picks a free port, and the socket is closed on return, so the URL points
        // at a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/v1/";
        }
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due; network threads
        // are waited on with waitUntil instead.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Data of the events named so, once that many have reached the events server. */
    private static List<JSONObject> events(String name, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Each poll flushes FrogTracker first, since batched events reach the server only on
        // flush, then collects again; the result may hold more than count.
        waitUntil(() -> {
            FrogTracker.flush();
            found.clear();
            for (JSONObject item : StubServer.events(name)) {
                found.add(item.getJSONObject("data"));
            }
            return found.size() >= count;
        });
        return found;
    }

    /** Each fragment shows the loading view, then cards sized by ratio with description, plays and likes, after a header too. */
    @Test
    public void bothFragmentsShowLoadingThenCards() throws Exception {
        for (boolean support : new boolean[]{false, true}) {
            open(support);
            // One idle runs the pending main-thread work but not the network reply, so loading is
            // visible and the list still INVISIBLE.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(VISIBLE, landing.findViewById(R.id.vp_view_loading).getVisibility());
            assertEquals(INVISIBLE, list.getVisibility());
            waitForCards();
            assertEquals(GONE, landing.findViewById(R.id.vp_view_loading).getVisibility());
            View card = card("v001");
            assertEquals("Soft piano for a slow start.\nRecorded at home.", text(card, R.id.vp_tv_land_item_desc));
            // Counts truncate: 12K plays here and 6K likes on v002, while 321 stays as it is.
            assertEquals("12K times to play", text(card, R.id.vp_tv_land_item_play_times));
            assertEquals("321", text(card, R.id.vp_tv_land_item_likes));
            assertEquals("6K", text(card("v002"), R.id.vp_tv_land_item_likes));
            list.scrollBy(0, 300);
            idle(100);
            assertNotNull(card("v006"));
            for (String id : shown()) {
                if (!id.isEmpty()) {
                    View thumb = card(id).findViewById(R.id.vp_iv_land_item_thumb);
                    int[] ratio = ((FeedItem) card(id).getTag()).getRatio();
                    assertTrue(thumb.getWidth() > 100);
                    // Thumb height is width times ratio[1] over ratio[0] with integer division; a
                    // 360-wide thumb with ratio 16:9 must be 202 high.
                    assertEquals(id, thumb.getWidth() * ratio[1] / ratio[0], thumb.getHeight());
                }
            }
        }
        // A header shifts the cards by one; setting it again rebinds every row.
        LandingAdapter adapter = (LandingAdapter) list.getAdapter();
        adapter.setHeaderLayoutId(R.layout.vp_layout_irecyclerview_load_more_footer_view);
        adapter.setHeaderLayoutId(R.layout.vp_layout_irecyclerview_load_more_footer_view);
        idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof LandingItemView) {
                // With the header at position 0, a card at adapter position p shows items()[p -
                // 1].
                assertEquals(items().get(list.getChildAdapterPosition(child) - 1), child.getTag());
            }
        }
    }

    /** A failed first load shows the error view, a tap retries; a failed refresh over the list shows a snackbar. */
    @Test
    public void errorViewRetriesAndFailedRefreshShowsSnackbar() throws Exception {
        System.setProperty("vp.api.url", closedApi());
        open(false);
        View error = landing.findViewById(R.id.vp_view_load_error);
        // Nothing listens on the closed port, so the first load fails and the error view replaces
        // loading while the list stays hidden.
        waitUntil(() -> error.getVisibility() == VISIBLE);
        assertEquals(GONE, landing.findViewById(R.id.vp_view_loading).getVisibility());
        assertTrue(list.getVisibility() != VISIBLE);
        System.setProperty("vp.api.url", api);
        error.performClick();
        // The tap shows loading at once, before the retried request returns.
        assertEquals(VISIBLE, landing.findViewById(R.id.vp_view_loading).getVisibility());
        waitForCards();
        assertEquals(GONE, error.getVisibility());

        List<FeedItem> before = items();
        System.setProperty("vp.api.url", closedApi());
        // A refresh over a loaded list fails without the error view: the snackbar text appears,
        // the list stays and its items are unchanged.
        refresh();
        String tip = host.get().getString(R.string.vp_net_error_wait_wait);
        ArrayList<View> found = new ArrayList<>();
        waitUntil(() -> {
            host.get().getWindow().getDecorView().findViewsWithText(found, tip, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertEquals(VISIBLE, list.getVisibility());
        assertEquals(GONE, error.getVisibility());
        assertEquals(before, items());
        assertNotNull(card("v001"));
    }

    /** A refresh puts the new page in front, keeps 20 cards and is tracked. */
    @Test
    public void refreshPrependsNewPageCappedAt20() throws Exception {
        openAndLoad(true);
        // The first load is tracked as a refresh; it is awaited and cleared so only the three
        // refreshes below are counted at the end.
        events("/click/land/refresh", 1);
        StubServer.clearEvents();
        for (int i = 0; i < 3; i++) {
            List<FeedItem> before = items();
            refresh();
            waitUntil(() -> !items().get(0).equals(before.get(0)));
            List<FeedItem> after = items();
            // The index of the old first card is how many new cards were put in front.
            int added = after.indexOf(before.get(0));
            assertTrue(added > 0);
            // The list is capped at 20: with 10 old and 10 new cards it holds 20, and with 20 old
            // and 10 new the last 10 old cards are dropped, as the sublist check confirms.
            assertEquals(Math.min(20, before.size() + added), after.size());
            assertEquals(before.subList(0, after.size() - added), after.subList(added, after.size()));
        }
        // 20 cards plus the footer row.
        assertEquals(21, list.getAdapter().getItemCount());
        idle(100);
        assertNotNull(card(items().get(0).getId()));
        events("/click/land/refresh", 3);
    }

    /** Scrolling to the end spins the footer, removes the footer once, appends the next page and restores the footer after 1 s. */
    @Test
    public void scrollToEndAppendsNextPage() throws Exception {
        openAndLoad(false);
        // R for each removal, I for each insertion: a row is never removed twice in a row.
        final StringBuilder changes = new StringBuilder();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.append('R');
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.append('I');
            }
        });
        // A failed load first, then two successful pages.
        for (String url : new String[]{closedApi(), api, api}) {
            System.setProperty("vp.api.url", url);
            List<FeedItem> before = items();
            // A large scroll reaches the last row, which must be the spinning footer.
            list.scrollBy(0, 100000);
            View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            assertFalse(footer instanceof LandingItemView);
            assertEquals(VISIBLE, footer.getVisibility());
            assertNotNull(footer.getAnimation());
            if (url.equals(api)) {
                waitUntil(() -> items().size() > before.size());
                assertEquals(before, items().subList(0, before.size()));
            } else {
                // On failure the item count falls to the card count alone, so the footer row has
                // been removed.
                waitUntil(() -> list.getAdapter().getItemCount() == before.size());
                assertEquals(before, items());
            }
            // After a little over 1 s the footer row is back, one more than the cards, and
            // invisible.
            idle(1100);
            assertEquals(items().size() + 1, list.getAdapter().getItemCount());
            assertEquals(INVISIBLE, footer.getVisibility());
        }
        // The failed load's removal and the restore give the leading "RI"; no two removals in a
        // row means the footer is never removed while already gone.
        assertTrue(changes.toString(), changes.toString().startsWith("RI") && !changes.toString().contains("RR"));
    }

    /** Cards seen 1 s or more report their display on detach or page exit, shorter ones nothing; enter/exit events. */
    @Test
    public void impressionsAndPageEnterExit() throws Exception {
        openAndLoad(false);
        StubServer.clearEvents();
        List<String> first = shown();
        // The cards on screen are held past the 1 s threshold before the scroll detaches some of
        // them.
        Thread.sleep(1500);
        list.scrollBy(0, 400);
        List<String> second = shown();
        long pausing = System.currentTimeMillis();
        host.pause();
        long paused = System.currentTimeMillis();
        // brief holds cards that arrived with the scroll and stay under 1 s, so they must not be
        // reported.
        List<String> brief = new ArrayList<>(second);
        brief.removeAll(first);
        second.remove("");
        // first is cut to the cards the scroll detached; the expected report count adds the cards
        // on screen at pause and subtracts the brief ones.
        first.retainAll(seenFor.keySet());
        assertFalse(brief.isEmpty() || first.isEmpty());
        // The exit duration must lie between the shortest span, from after the fragment was added
        // to before the pause, and the longest, from before it was added to after the pause.
        assertSeconds(pausing - opened, paused - opening, events("/event/land/exit", 1).get(0).getString("duration"));
        List<JSONObject> reports = events("/event/land/card/display", first.size() + second.size() - brief.size());
        assertEquals(first.size() + second.size() - brief.size(), reports.size());
        for (JSONObject data : reports) {
            String id = data.getString("videoId");
            assertFalse(brief.contains(id));
            Long seen = seenFor.get(id);
            long at = attachedAt.get(id);
            // Detached cards report their seenFor time and on-screen cards the time from attach to
            // the pause, each with 50 ms leeway.
            assertSeconds(seen != null ? seen - 50 : pausing - at - 50, seen != null ? seen + 50 : paused - at + 50, data.getString("length"));
        }
        host.resume();
        // After resume, two enter events have reached the server.
        assertEquals(2, events("/event/land/enter", 2).size());
    }

    /**
     * The bounds are truncated to whole seconds before comparing: bounds of 1480..2620 ms accept 1
     * or 2.
     */
    private static void assertSeconds(long minMs, long maxMs, String value) {
        long seconds = Long.parseLong(value);
        assertTrue(value + " s not in " + minMs + ".." + maxMs + " ms", seconds >= minMs / 1000 && seconds <= maxMs / 1000);
    }
}
