/*
 * Drives the example activity's feed screens in Robolectric against the stub server and checks
 * what each row's buttons and popups do. setUp starts the stub and installs a share launcher that
 * records each context share as "type url fromId" in shares, which the tests compare with strings
 * built by shared. open must run first in each test: it sets activity and list and waits until a
 * bound row is on screen. row counts laid-out rows in child order, while at looks rows up by
 * adapter position, so tests that remove rows first take a row's position and then use at.
 */
package com.fennolix.feed.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannedString;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.VPFeed;
import com.fennolix.example.ExampleActivity;
import com.fennolix.example.StubServer;
import com.fennolix.feed.R;
import com.fennolix.feed.internal.adapter.FeedItemHolder;
import com.fennolix.feed.internal.adapter.BaseFeedItemView;
import com.fennolix.feed.share.ShareLauncher;
import com.fennolix.feed.share.ShareTarget;
import com.fennolix.util.ApiConfig;
import com.fennolix.util.FrogTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {

    /**
     * Set by open; each test opens its own activity.
     */
    private ExampleActivity activity;
    private RecyclerView list;
    /**
     * Filled only by shareFromContext, in call order; shares made from a fragment are not
     * recorded.
     */
    private final List<String> shares = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        VPFeed.setShareLauncher(new ShareLauncher() {
            @Override
            public void shareFromContext(Context c, String logo, String content, String url, String fromId, int type) {
                shares.add(type + " " + url + " " + fromId);
            }

            @Override
            public void shareFromFragment(Fragment f, String logo, String content, String url, String fromId, int type) {
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the launcher installed in setUp so a later test does not write into this test's
        // list.
        VPFeed.setShareLauncher(null);
    }

    private void open(String screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_SCREEN, screen);
        activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.vp_iRecyclerView);
        // Polls until the first data-bound row exists, since rows appear only after the stub's
        // response is bound.
        StubServer.waitUntil(() -> row(0) != null);
    }

    private void idle() {
        // Runs every queued main-looper task, so clicks, rebinds and scrolls have taken effect
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th video row on screen, or null. */
    private BaseFeedItemView row(int n) {
        // Skips children that are not feed rows or have no data yet; n counts down on each match,
        // and the match where it is already zero is returned, e.g. for row(1) the first match sees
        // 1 and leaves 0, the second sees 0 and is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof BaseFeedItemView && ((BaseFeedItemView) child).getData() != null && n-- == 0) {
                return (BaseFeedItemView) child;
            }
        }
        return null;
    }

    private BaseFeedItemView at(int position) {
        // Only works for laid-out positions; for a position off screen there is no holder to read
        // itemView from.
        return (BaseFeedItemView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private PopupWindow popup() {
        // The popup opened most recently in the application, which is the one the preceding option
        // or share click showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void clickInPopup(int id) {
        // Clicks a view inside that popup, then drains the looper so its dismissal and any row
        // removal are applied.
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    private float dim() {
        // The window alpha the popups change: 0.7 or 0.5 while shown and 1 once dismissed, per the
        // assertions below.
        return activity.getWindow().getAttributes().alpha;
    }

    private String shared(int type, String id) {
        // Mirrors the recording format of setUp; e.g. shared(2, "v9") gives "2 " + WEB_BASE_URL +
        // "share?app_id=example-app&from_id=v9 v9".
        return type + " " + ApiConfig.WEB_BASE_URL + "share?app_id=example-app&from_id=" + id + " " + id;
    }

    /** WHITE: like and dislike exclude each other, are tracked, and stay with the video when rows rebind. */
    @Test
    public void likeAndDislikeAreExclusiveAndKeptAcrossRebinding() throws Exception {
        open("WHITE");
        // Drops events from loading so the wait below sees only the like event from these clicks.
        StubServer.clearEvents();
        BaseFeedItemView row = row(0);
        String id = row.getData().getId();
        row.getLike().performClick();
        row.getDisLike().performClick();
        // A dislike after a like clears the like.
        assertFalse(row.getLike().isSelected());
        assertTrue(row.getDisLike().isSelected());
        row.getLike().performClick();
        assertTrue(row.getLike().isSelected());
        assertFalse(row.getDisLike().isSelected());
        // Flushes the tracker on every poll so buffered events reach the stub while waiting.
        StubServer.waitUntil(() -> {
            FrogTracker.flush();
            return !StubServer.events("/click/video/like").isEmpty();
        });

        // Rebinds every visible row, so the like must come from stored state rather than from the
        // old view.
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertTrue(row(0).getLike().isSelected());
        list.scrollBy(0, 1500);
        idle();
        // The rows now on screen hold other videos, possibly in recycled views; none may show a
        // choice.
        for (int i = 0; row(i) != null; i++) {
            assertFalse(row(i).getLike().isSelected() || row(i).getDisLike().isSelected());
        }
        list.scrollBy(0, -1500);
        idle();
        // Scrolling back brings the same video to the top, still liked, and its choice has not
        // spilled onto its neighbour.
        assertEquals(id, row(0).getData().getId());
        assertTrue(row(0).getLike().isSelected());
        assertFalse(row(0).getDisLike().isSelected() || row(1).getLike().isSelected());
    }

    /** WHITE: the option popup dims the window, "less" removes its own row, "look more" toasts. */
    @Test
    public void optionPopupRemovesRowAndLooksMore() throws Exception {
        open("WHITE");
        // Adapter position of the first row, so removals can be checked by position.
        int position = list.getChildAdapterPosition(row(0));
        int count = list.getAdapter().getItemCount();
        for (int i = 1; i <= 2; i++) {
            // The following row, which should move into this position once the row is removed.
            String next = at(position + 1).getData().getId();
            at(position).getOption().performClick();
            assertTrue(popup().isShowing());
            assertEquals(0.7f, dim(), 0);
            clickInPopup(R.id.vp_ll_menu_dislike);
            assertFalse(popup().isShowing());
            assertEquals(1f, dim(), 0);
            // Each removal lowers the count by one, so after the i-th pass the adapter holds count
            // - i items.
            assertEquals(count - i, list.getAdapter().getItemCount());
            assertEquals(next, at(position).getData().getId());
        }
        at(position).getOption().performClick();
        // This entry keeps the row: the count stays at count - 2 and a toast is shown instead.
        clickInPopup(R.id.vp_ll_menu_like);
        assertEquals(1f, dim(), 0);
        assertEquals(count - 2, list.getAdapter().getItemCount());
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.vp_look_more_videos), R.id.vp_tv_toast_message));
    }

    /** WHITE_SOCIAL: the expanded share row and its share menu reach the host, the app grid and the clipboard. */
    @Test
    public void shareRowReachesLauncherAppGridAndClipboard() throws Exception {
        // The share intent the app grid resolves; each fake app below is registered for exactly
        // this intent.
        Intent send = new Intent(Intent.ACTION_SEND, null).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        for (String name : Arrays.asList("Chat", "Mail")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            // These package and activity names reappear in the component of the started activity
            // checked later.
            info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "com.example." + name;
            info.activityInfo.name = "com.example." + name + ".Send";
            info.activityInfo.nonLocalizedLabel = new SpannedString(name);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
            // A styled label gives its text.
            assertEquals(name, new ShareTarget(info, RuntimeEnvironment.getApplication()).getLabel());
        }
        open("WHITE_SOCIAL");
        BaseFeedItemView row = row(0);
        String id = row.getData().getId();
        // Calls the player's a method and drains the looper; afterwards the compact share icon is
        // gone and the expanded share row shows.
        row.getVideoView().a();
        idle();
        assertEquals(View.GONE, row.getShare().getVisibility());
        assertEquals(View.VISIBLE, row.getDvShare().getVisibility());
        // The first two expanded buttons share straight to the launcher, with type 2 and then type
        // 1.
        row.getDvShare().getChildAt(0).performClick();
        row.getDvShare().getChildAt(1).performClick();
        assertEquals(Arrays.asList(shared(2, id), shared(1, id)), shares);

        // The third button opens the share menu, dimming the window to 0.5.
        row.getDvShare().getChildAt(2).performClick();
        assertEquals(0.5f, dim(), 0);
        clickInPopup(R.id.vp_iv_fb_menu);
        assertEquals(shared(1, id), shares.get(2));

        row.getDvShare().getChildAt(2).performClick();
        clickInPopup(R.id.vp_iv_more_menu);
        // Looked up before idling so the grid then lays out the two registered apps in
        // registration order, Chat then Mail.
        RecyclerView grid = popup().getContentView().findViewById(R.id.vp_rv_share_list);
        idle();
        assertEquals(2, grid.getChildCount());
        View mail = grid.getChildAt(1);
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.vp_tv_item_share_name)).getText().toString());
        mail.findViewById(R.id.vp_iv_item_share_icon).performClick();
        // The icon click starts the Mail activity directly, with only the share link's query part
        // as text.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(new ComponentName("com.example.Mail", "com.example.Mail.Send"), started.getComponent());
        assertEquals("app_id=example-app&from_id=" + id, started.getStringExtra(Intent.EXTRA_TEXT));

        row.getDvShare().getChildAt(2).performClick();
        // The link entry copies the same query text to the clipboard and confirms with a toast.
        clickInPopup(R.id.vp_iv_link_menu);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("app_id=example-app&from_id=" + id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.vp_copy_ok), R.id.vp_tv_toast_message));
    }

    /** BLACK_SOCIAL: the option button's bottom menu shares with type 2 and "less" removes the row. */
    @Test
    public void moreMenuSharesAndRemovesRow() throws Exception {
        open("BLACK_SOCIAL");
        // The position and the next row's id let the last step check, by position, that the row
        // was removed.
        int position = list.getChildAdapterPosition(row(0));
        String id = at(position).getData().getId();
        String second = at(position + 1).getData().getId();
        at(position).getOption().performClick();
        assertEquals(0.5f, dim(), 0);
        // This menu's share entry reaches the launcher with type 2 and restores the window alpha
        // to 1.
        clickInPopup(R.id.vp_iv_tw_menu);
        assertEquals(Collections.singletonList(shared(2, id)), shares);
        assertEquals(1f, dim(), 0);
        at(position).getOption().performClick();
        // After the link entry of this menu is clicked, the next row's video sits at this
        // position.
        clickInPopup(R.id.vp_iv_link_menu);
        assertEquals(second, at(position).getData().getId());
    }

    /** BLACK: a title cut to one line offers Expand, which shows it whole; a short one offers none; collapsing offers it again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void truncatedTitleExpands() throws Exception {
        open("BLACK");
        // Draining lets each title lay out, since the ellipsis count needs a layout; native
        // graphics mode gives the text real measured widths.
        idle();
        BaseFeedItemView cut = null;
        BaseFeedItemView whole = null;
        // Keeps the last cut row and the last whole row on screen; the assertions below need at
        // least one of each.
        for (int i = 0; row(i) != null; i++) {
            int ellipsis = row(i).getDesc().getLayout().getEllipsisCount(0);
            if (ellipsis > 0) {
                cut = row(i);
            } else {
                whole = row(i);
            }
        }
        assertEquals(View.VISIBLE, cut.getExpand().getVisibility());
        assertEquals(View.INVISIBLE, whole.getExpand().getVisibility());
        cut.getExpand().performClick();
        // Expanding lifts the line limit and hides the button with INVISIBLE, which keeps its
        // space in the layout.
        assertEquals(Integer.MAX_VALUE, cut.getDesc().getMaxLines());
        assertEquals(View.INVISIBLE, cut.getExpand().getVisibility());
        ((FeedItemHolder) cut.getTag()).collapseDesc();
        // Collapsing through the holder stored in the row's tag brings the button back.
        assertEquals(View.VISIBLE, cut.getExpand().getVisibility());
    }
}
