/*
 * Hosts a BLACK badge-style feed fragment in an example activity and checks that playback of the
 * focused row follows the activity and fragment lifecycle. It reuses FeedListTest's show, loaded,
 * row and rv helpers, reads tracker events from the stub server, and compares live java.util.Timer
 * threads before and after the list is removed to see that its timer ends.
 */
package com.fennolix.feed.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.example.ExampleActivity;
import com.fennolix.example.StubServer;
import com.fennolix.feed.base.FeedStyleBuilder;
import com.fennolix.feed.internal.adapter.BaseFeedItemView;
import com.fennolix.feed.internal.adapter.FeedListView;
import com.fennolix.feed.internal.fragment.FeedFragment;
import com.fennolix.util.FrogTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeedPlaybackTest {

    /** The row in focus plays, the others dim; pause, resume, hidden and the visible hint follow the fragment; the exit event carries the duration; a detached list stops its play timer. */
    @Test
    public void playbackFollowsFragment() throws Exception {
        StubServer.start();
        // Taken before the list exists, so only timers started afterwards count as new.
        Set<Thread> timersBefore = timers();
        ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
        FeedFragment fragment = new FeedStyleBuilder().setTheme(FeedStyleBuilder.Theme.BLACK).buildBadgeStyle();
        FeedListView list = FeedListTest.show(host.get(), fragment);
        FeedListTest.loaded(list);
        BaseFeedItemView first = FeedListTest.row(list, 0);
        IjkVideoView video = first.getVideoView();
        // Waits for state 3, which resume, show and a true visible hint restore below; pause, hide
        // and a false hint each give state 4.
        StubServer.waitUntil(() -> video.getCurrentState() == 3);
        assertEquals(1f, video.getAlpha(), 0);
        // Every other row on screen is dimmed to alpha 0.3 while the focused one stays at 1; at
        // least one such row must exist.
        int dimmed = 0;
        for (int i = 0; i < FeedListTest.rv(list).getChildCount(); i++) {
            View child = FeedListTest.rv(list).getChildAt(i);
            if (child instanceof BaseFeedItemView && child != first) {
                assertEquals(0.3f, ((BaseFeedItemView) child).getVideoView().getAlpha(), 0.001);
                dimmed++;
            }
        }
        assertTrue(dimmed > 0);

        // Cleared so the exit event read below comes from this pause.
        StubServer.clearEvents();
        host.pause();
        assertEquals(4, video.getCurrentState());
        // Flushes the tracker so the buffered exit event is sent to the stub.
        FrogTracker.flush();
        StubServer.waitUntil(() -> exitDuration() != null);
        // The exit event's duration arrives as a string of digits.
        assertTrue(exitDuration().matches("\\d+"));
        host.resume();
        assertEquals(3, video.getCurrentState());

        FragmentManager manager = host.get().getSupportFragmentManager();
        manager.beginTransaction().hide(fragment).commitNow();
        assertEquals(4, video.getCurrentState());
        manager.beginTransaction().show(fragment).commitNow();
        assertEquals(3, video.getCurrentState());
        // The visible hint alone switches the state the same way.
        fragment.setUserVisibleHint(false);
        assertEquals(4, video.getCurrentState());
        fragment.setUserVisibleHint(true);
        assertEquals(3, video.getCurrentState());

        ((ViewGroup) list.getParent()).removeView(list);
        // After the list leaves its parent, waits until every live Timer thread was already alive
        // before the test.
        StubServer.waitUntil(() -> timersBefore.containsAll(timers()));
    }

    /** Live java.util.Timer threads, which the list's play-time counter runs on. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static String exitDuration() throws Exception {
        List<JSONObject> exits = StubServer.events("/event/feed/exit");
        // Duration from the first exit event, or null while none has arrived.
        return exits.isEmpty() ? null : exits.get(0).getJSONObject("data").getString("duration");
    }
}
