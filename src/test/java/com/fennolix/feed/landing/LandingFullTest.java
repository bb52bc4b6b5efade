/*
 * Robolectric tests of likes and dislikes flowing between landing-grid cards, VPFeed's stored
 * likes, the EventBus and VPFullActivity. A LandingTest instance supplies the stub server, the
 * host activity and the card lookups, so this class forwards setUp and tearDown to it. Likes are
 * removed through VPFeed before each check because the expected counts assume no stored like for
 * the card.
 */
package com.fennolix.feed.landing;

import static com.fennolix.feed.landing.LandingTest.idle;
import static com.fennolix.feed.landing.LandingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.EventBus;
import com.fennolix.VPFeed;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.R;
import com.fennolix.feed.full.aty.VPFullActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Likes and dislikes of landing cards, in the grid and in VPFullActivity; the grid's helpers come from LandingTest. */
@RunWith(RobolectricTestRunner.class)
public class LandingFullTest {

    private final LandingTest grid = new LandingTest();

    @Before
    public void setUp() throws Exception {
        grid.setUp();
    }

    @After
    public void tearDown() {
        grid.tearDown();
    }

    /** The heart likes and unlikes a card; EventBus heart clicks update a card and dislikes remove one. */
    @Test
    public void likeHeartAndEventBusUpdateCards() throws Exception {
        // Starts v001 and v004 unliked, so the cards show the stub's counts, 321 for v001.
        VPFeed.removeLike("v001");
        VPFeed.removeLike("v004");
        grid.openAndLoad(false);
        View heart = grid.card("v001").findViewById(R.id.vp_iv_land_item_like);
        // One click adds the like and raises the count by one; a second click removes it and
        // restores 321.
        heart.performClick();
        assertTrue(heart.isSelected());
        assertTrue(VPFeed.hasLike("v001"));
        assertEquals("322", text(grid.card("v001"), R.id.vp_tv_land_item_likes));
        heart.performClick();
        assertFalse(heart.isSelected());
        assertFalse(VPFeed.hasLike("v001"));
        assertEquals("321", text(grid.card("v001"), R.id.vp_tv_land_item_likes));

        VPFeed.addLike("v004");
        EventBus.getInstance().post("event_heart_click", "v004");
        // The card is read only after a pause and resume of the host and 100 ms of main-looper
        // time, and then shows 341 and a selected heart.
        grid.host.pause().resume();
        idle(100);
        assertEquals("341", text(grid.card("v004"), R.id.vp_tv_land_item_likes));
        assertTrue(grid.card("v004").findViewById(R.id.vp_iv_land_item_like).isSelected());
        VPFeed.removeLike("v004");

        FeedItem gone = (FeedItem) grid.card("v003").getTag();
        // The dislike event carries the FeedItem itself, taken from the card's tag, and removes it
        // from both the screen and the adapter's items.
        EventBus.getInstance().post("dis_like_video", gone);
        idle(100);
        assertNull(grid.card("v003"));
        assertFalse(grid.items().contains(gone));
    }

    /** A card opens VPFullActivity playing it; its like and dislike reach the grid. */
    @Test
    public void cardOpensFullPlayerWhoseLikeAndDislikeReachTheGrid() throws Exception {
        VPFeed.removeLike("v001");
        grid.openAndLoad(true);
        FeedItem item = (FeedItem) grid.card("v001").getTag();
        grid.card("v001").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VPFullActivity.class.getName(), intent.getComponent().getClassName());
        FeedItem sent = null;
        // Keeps the last extra, so the check relies on the card's FeedItem being the intent's only
        // extra.
        for (String key : intent.getExtras().keySet()) {
            sent = (FeedItem) intent.getExtras().get(key);
        }
        assertEquals(item, sent);
        // A card click starts the activity from an activity context without NEW_TASK, while
        // start() with the application context adds the flag.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        VPFullActivity.start(RuntimeEnvironment.getApplication(), item);
        assertTrue((shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        grid.host.pause();
        ActivityController<VPFullActivity> full = Robolectric.buildActivity(VPFullActivity.class, intent).setup();
        idle(100);
        IjkVideoView player = (IjkVideoView) full.get().findViewById(R.id.vp_full_video_view);
        // After setup and 100 ms of looper time the full player reports state 3 and the card's src
        // as its URL.
        assertEquals(3, player.getCurrentState());
        assertEquals(item.getSrc(), player.getCurrentUrl());
        assertEquals("Morning piano by the window", text(full.get().getWindow().getDecorView(), R.id.vp_full_title));

        View like = full.get().findViewById(R.id.vp_full_like);
        like.performClick();
        assertTrue(like.isSelected() && VPFeed.hasLike("v001"));
        // The grid shows the new count, 322, once it is resumed and the looper has run.
        grid.host.resume();
        idle(100);
        assertEquals("322", text(grid.card("v001"), R.id.vp_tv_land_item_likes));
        VPFeed.removeLike("v001");

        full.get().findViewById(R.id.vp_full_dislike).performClick();
        // Dislike finishes the full activity, and after idling the grid has dropped the card.
        assertTrue(full.get().isFinishing());
        idle(100);
        assertNull(grid.card("v001"));
        assertFalse(grid.items().contains(item));
        full.pause().stop().destroy();
    }
}
