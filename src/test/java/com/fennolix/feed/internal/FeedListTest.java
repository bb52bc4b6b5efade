/*
 * Checks how the feed fragments build, load, refresh and page their list, hosting each fragment in
 * an example activity against the stub server. The API address comes from the vp.api.url system
 * property: tests point it at DOWN to force failures, and restoreApi points it back at the stub
 * both mid-test and after every test. The static helpers are shared with FeedPlaybackTest; they
 * treat the adapter as holding three items that are not rows, two of them before the rows, so feed
 * item i is at position i + 2 and the row count is the adapter count minus 3. RecordingModel wraps
 * the stock data model to count loads and failures and keep each page's ids.
 */
package com.fennolix.feed.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.FeedDataModel;
import com.fennolix.IVPFeedCallback;
import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.example.ExampleActivity;
import com.fennolix.example.StubServer;
import com.fennolix.feed.R;
import com.fennolix.feed.base.FeedStyleBuilder;
import com.fennolix.feed.base.FeedStyleBuilder.Theme;
import com.fennolix.feed.internal.adapter.BlackFeedView;
import com.fennolix.feed.internal.adapter.FeedItemHolder;
import com.fennolix.feed.internal.adapter.FeedItemView;
import com.fennolix.feed.internal.adapter.BaseFeedItemView;
import com.fennolix.feed.internal.adapter.FeedListView;
import com.fennolix.feed.internal.adapter.PlainFeedListView;
import com.fennolix.feed.internal.adapter.MoreMenuFeedView;
import com.fennolix.feed.internal.adapter.PlainFeedItemView;
import com.fennolix.feed.internal.adapter.SocialFeedItemView;
import com.fennolix.feed.internal.adapter.PlainSocialFeedItemView;
import com.fennolix.feed.internal.adapter.SocialFeedListView;
import com.fennolix.feed.widget.irecyclerview.IRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    /**
     * Port 1 on the local host, used as an API address where requests fail; no test starts a
     * server there.
     */
    static final String DOWN = "http://127.0.0.1:1/v1/";
    String base;
    ExampleActivity activity;

    @Before
    public void setUp() throws Exception {
        // start returns the stub's base address, reused to build expected video URLs and to
        // restore the API address.
        base = StubServer.start();
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    @After
    public void restoreApi() {
        // Runs after each test so one that ended on DOWN does not leave later tests failing; also
        // called directly mid-test.
        System.setProperty("vp.api.url", base + "/v1/");
    }

    /** A failed first load shows the error view; tapping it loads rows bound with the served items (both fragment kinds). */
    @Test
    public void whiteFirstLoadErrorThenTapFillsRows() throws Exception {
        FeedStyleBuilder builder = new FeedStyleBuilder().setTheme(Theme.WHITE);
        // Kind 0 shows the fragment from buildThemeStyle and kind 1 the one from buildBadgeStyle;
        // the show overload is chosen by each one's fragment type.
        for (int kind = 0; kind < 2; kind++) {
            System.setProperty("vp.api.url", DOWN);
            FeedListView list = kind == 0 ? show(activity, builder.buildThemeStyle()) : show(activity, builder.buildBadgeStyle());
            View error = errorView(list);
            // The failed first load must show the tap-to-retry view and no rows.
            StubServer.waitUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(0, count(list));
            // The API is restored before the tap, so the retry reaches the stub.
            restoreApi();
            error.performClick();
            loaded(list);
            assertEquals(View.GONE, error.getVisibility());
            BaseFeedItemView row = row(list, 0);
            FeedItem item = row.getData();
            assertTrue(row instanceof PlainFeedItemView);
            // Expected video address, built from the item id under the stub's /video/ path.
            assertEquals(base + "/video/" + item.getId() + ".mp4", row.getVideoView().getCurrentUrl());
            assertEquals(item.getTitle(), row.getVideoView().getTitle());
            // Expected duration as two-digit minutes and seconds, e.g. a length of 75 gives
            // "01:15" and 600 gives "10:00".
            assertEquals(String.format("%02d:%02d", item.getLength() / 60, item.getLength() % 60),
                    ((FeedItemHolder) row.getTag()).getController().getDuration().getText().toString());
        }
    }

    /** Each theme, through both fragment kinds, gets its list view and row view, black ones black. */
    @Test
    public void themesPickListAndRowViews() throws Exception {
        // Both arrays are indexed by theme ordinal, so their order must follow the declaration
        // order of Theme.
        Class<?>[] lists = {PlainFeedListView.class, BlackFeedView.class, SocialFeedListView.class, MoreMenuFeedView.class};
        Class<?>[] rows = {PlainFeedItemView.class, FeedItemView.class, PlainSocialFeedItemView.class, SocialFeedItemView.class};
        for (Theme theme : Theme.values()) {
            // A fresh host per theme; the two fragments of one theme are added to the same
            // container in it.
            ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            FeedStyleBuilder builder = new FeedStyleBuilder().setTheme(theme);
            boolean black = theme == Theme.BLACK || theme == Theme.BLACK_SOCIAL;
            for (FeedListView list : new FeedListView[]{show(host, builder.buildThemeStyle()), show(host, builder.buildBadgeStyle())}) {
                loaded(list);
                assertSame(theme.name(), lists[theme.ordinal()], list.getClass());
                BaseFeedItemView row = row(list, 0);
                assertSame(theme.name(), rows[theme.ordinal()], row.getClass());
                // The background and the player's status view follow the theme: black for BLACK
                // and BLACK_SOCIAL, white otherwise.
                assertEquals(black ? Color.BLACK : Color.WHITE, ((ColorDrawable) list.getBackground()).getColor());
                assertEquals(black, row.getVideoView().isBlackStatusView());
            }
        }
    }

    /** A BLACK list plays the row in focus by itself and does not page. */
    @Test
    public void blackAutoplaysAndDoesNotPage() throws Exception {
        FeedListView list = show(activity, new FeedStyleBuilder().setTheme(Theme.BLACK).buildThemeStyle());
        loaded(list);
        BaseFeedItemView first = row(list, 0);
        // Waits, with no click, until the first row's player reaches state 3, then checks it is
        // the player that c.a().b() returns.
        StubServer.waitUntil(() -> first.getVideoView().getCurrentState() == 3);
        assertSame(first.getVideoView(), com.devlin_n.videoplayer.player.c.a().b());
        int n = count(list);
        // Scrolls far past the end, where a paging list would set its footer to loading.
        rv(list).scrollBy(0, 100000);
        assertEquals(LoadMoreFooter.Status.GONE, footer(list).getStatus());
        // Two seconds of looper time give any page request room to land; the row count must not
        // change.
        idle(2000);
        assertEquals(n, count(list));
    }

    /** Playing a WHITE_SOCIAL row expands its share row; its option button opens the bottom more-menu. */
    @Test
    public void socialShareExpandsOnPlayAndOptionShowsMoreMenu() throws Exception {
        FeedListView list = show(activity, new FeedStyleBuilder().setTheme(Theme.WHITE_SOCIAL).buildThemeStyle());
        loaded(list);
        BaseFeedItemView row = row(list, 0);
        View share = row.findViewById(R.id.vp_iv_item_share);
        View expanded = row.findViewById(R.id.vp_dv_item_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.GONE, expanded.getVisibility());
        // After the player's a call, the compact share icon hides and the expanded share row
        // shows.
        row.getVideoView().a();
        assertEquals(View.GONE, share.getVisibility());
        assertEquals(View.VISIBLE, expanded.getVisibility());
        // The more button opens a popup holding the link entry; the popup is dismissed at the end.
        row.findViewById(R.id.vp_iv_item_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.vp_iv_link_menu));
        popup.dismiss();
    }

    /** Refreshes go through the given model via setRefreshing, prepend and cap at 20; a failed one shows the tip for 3 s. */
    @Test
    public void refreshPrependsCapsAndFailureShowsTip() throws Exception {
        // Passed through the builder, so every load the list makes goes through this model.
        RecordingModel model = new RecordingModel();
        FeedListView list = show(activity, new FeedStyleBuilder().setDataModel(model).buildThemeStyle());
        loaded(list);
        // The first load counts as call 1.
        assertEquals(1, model.calls);
        for (int i = 2; i <= 3; i++) {
            list.refreshFeed();
            // calls rises synchronously inside refreshFeed, while the page arrives later, hence
            // the wait on pages.
            assertEquals(i, model.calls);
            StubServer.waitUntil(() -> model.pages.size() == model.calls);
        }
        List<String> expect = new ArrayList<>();
        // Refreshes prepend, so the expected order is newest page first: page 2, then 1, then 0.
        for (int p = 2; p >= 0; p--) {
            expect.addAll(model.pages.get(p));
        }
        // Only 20 rows are kept even when the three pages hold more.
        assertEquals(20, count(list));
        // Checks the first row, the first row of the previous page (its index is the newest page's
        // size) and the last kept row; e.g. with pages of 8 ids the indexes are 0, 8 and 19.
        for (int i : new int[]{0, model.pages.get(2).size(), 19}) {
            assertEquals(expect.get(i), row(list, i).getData().getId());
        }
        // retryLoad also goes through the model, as a fourth load.
        list.retryLoad();
        assertEquals(4, model.calls);
        StubServer.waitUntil(() -> model.pages.size() == 4);
        // Scrolls to the first row and drains the looper before the failing refresh.
        row(list, 0);
        System.setProperty("vp.api.url", DOWN);
        list.refreshFeed();
        View header = rv(list).getHeaderContainer();
        // The failure puts one view into the header container, the retry tip, while the rows and
        // the error view stay as they were.
        StubServer.waitUntil(() -> rv(list).getHeaderContainer().getChildCount() == 1);
        assertEquals(activity.getString(R.string.vp_net_error_retry),
                ((TextView) header.findViewById(R.id.vp_videoup_engine_result)).getText().toString());
        assertEquals(20, count(list));
        assertEquals(View.GONE, errorView(list).getVisibility());
        // Three seconds later the tip has been removed.
        idle(3000);
        assertEquals(0, rv(list).getHeaderContainer().getChildCount());
    }

    /** Scrolling to the end shows the footer loading and inserts the next page after the rows; a failure resets the footer after 1 s. */
    @Test
    public void loadMoreAppendsPageAndFailureResetsFooter() throws Exception {
        RecordingModel model = new RecordingModel();
        FeedListView list = show(activity, new FeedStyleBuilder().setDataModel(model).buildBadgeStyle());
        loaded(list);
        int n = count(list);
        idle(100);
        final List<String> inserted = new ArrayList<>();
        // Records each insert as "start+count" to check where the page lands.
        rv(list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Reaching the end starts a load and sets the footer to LOADING at once.
        rv(list).scrollBy(0, 100000);
        assertEquals(LoadMoreFooter.Status.LOADING, footer(list).getStatus());
        StubServer.waitUntil(() -> footer(list).getStatus() == LoadMoreFooter.Status.GONE);
        // The second recorded page, the one just appended.
        List<String> page = model.pages.get(1);
        assertEquals(n + page.size(), count(list));
        assertEquals(page.get(0), row(list, n).getData().getId());
        // A single insert right after the n rows, which sit behind the two leading items; e.g. 10
        // rows and a page of 10 give "12+10".
        assertEquals(Collections.singletonList((n + 2) + "+" + page.size()), inserted);
        System.setProperty("vp.api.url", DOWN);
        // Against DOWN the footer still goes to LOADING; once the model has seen the error, one
        // second of looper time resets it to GONE and no rows are added.
        rv(list).scrollBy(0, 100000);
        assertEquals(LoadMoreFooter.Status.LOADING, footer(list).getStatus());
        StubServer.waitUntil(() -> model.errors == 1);
        idle(1000);
        assertEquals(LoadMoreFooter.Status.GONE, footer(list).getStatus());
        assertEquals(n + page.size(), count(list));
    }

    /**
     * Hands each load to FeedDataModel with a wrapped callback, so the list gets the same results
     * while the test reads calls, errors and pages.
     */
    static class RecordingModel extends FeedDataModel {
        int calls;
        int errors;
        List<List<String>> pages = new ArrayList<>();

        @Override
        public void load(String categoryId, String lang, final IVPFeedCallback callback) {
            // Counted before the request starts, so tests can assert it right after the triggering
            // call.
            calls++;
            super.load(categoryId, lang, new IVPFeedCallback() {
                @Override
                public void onError(Throwable throwable) {
                    // Counted before the list's own callback runs.
                    errors++;
                    callback.onError(throwable);
                }

                @Override
                public void onFeedLoad(Result<List<FeedItem>> result) {
                    // Ids are stored per page in arrival order, so pages.get(0) holds the first
                    // load.
                    List<String> ids = new ArrayList<>();
                    for (FeedItem item : result.getData()) {
                        ids.add(item.getId());
                    }
                    pages.add(ids);
                    callback.onFeedLoad(result);
                }
            });
        }
    }

    static FeedListView show(ExampleActivity host, android.app.Fragment fragment) {
        // commitNow attaches the fragment synchronously, so getView already returns its created
        // root, which is cast to FeedListView.
        host.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return (FeedListView) fragment.getView();
    }

    static FeedListView show(ExampleActivity host, android.support.v4.app.Fragment fragment) {
        // Same as above for support-library fragments, through the support fragment manager.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return (FeedListView) fragment.getView();
    }

    static IRecyclerView rv(View list) {
        return list.findViewById(R.id.vp_iRecyclerView);
    }

    static LoadMoreFooterView footer(View list) {
        return (LoadMoreFooterView) rv(list).getLoadMoreFooterView();
    }

    static int count(View list) {
        // Subtracts the three adapter items that are not rows; a list with no rows gives 0.
        return rv(list).getAdapter().getItemCount() - 3;
    }

    static void loaded(View list) throws Exception {
        // Waits until at least one row is bound.
        StubServer.waitUntil(() -> count(list) > 0);
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs the tasks due in that time, which lets
        // delayed steps such as the tip removal and the footer reset fire.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The row at item position i, scrolled into view. */
    static BaseFeedItemView row(View list, int i) {
        // Feed item i sits at adapter position i + 2, so row 0 is position 2; scrolling there and
        // idling lays it out so its holder can be found.
        rv(list).scrollToPosition(i + 2);
        idle(100);
        return (BaseFeedItemView) rv(list).findViewHolderForAdapterPosition(i + 2).itemView;
    }

    static View errorView(FeedListView list) {
        // Finds the error view by its text among the list's direct children and throws an
        // AssertionError if none matches.
        String text = list.getContext().getString(R.string.vp_load_error_tap_retry);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no error view");
    }
}
