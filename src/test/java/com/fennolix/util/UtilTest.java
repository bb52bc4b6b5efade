/*
 * Robolectric tests of small utilities: text formatting of counts and relative times, two MD5
 * helpers checked against the same known digests, cached device ids, first-load and shown-item
 * flags, keyboard padding by SoftInputAdjuster, and the debug gates of the two log wrappers. Where
 * a test changes static state, such as cached ids or debug flags, it restores it in a finally
 * block, since that state outlives the test.
 */
package com.fennolix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennolix.VPFeed;
import com.fennolix.VPFeedData;
import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.ShownItems;
import com.fennolix.data.util.DeviceId;
import com.fennolix.data.util.DeviceIdGenerator;
import com.fennolix.data.util.Hashing;
import com.fennolix.data.util.JsonHelper;
import com.fennolix.data.util.Logger;
import com.fennolix.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Formats the instant ms before now in GMT with the pattern, so formatTimeAgo reads a
     * timestamp of that age; a negative ms gives a future time.
     */
    private static String ago(Context c, long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return TextFormatter.formatTimeAgo(c, f.format(new Date(System.currentTimeMillis() - ms)));
    }

    /** Counts truncate per 1000 step with units; time ago picks the step; bad or future dates fall back to 1 week. */
    @Test
    public void textFormatter() throws Throwable {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("999 times to play", TextFormatter.formatPlayCount(999, c));
        assertEquals("1K times to play", TextFormatter.formatPlayCount(1000, c));
        // Values truncate to whole units: 1999999 gives 1M, not 2M.
        assertEquals("1M times to play", TextFormatter.formatPlayCount(1999999, c));
        assertEquals("2B times to play", TextFormatter.formatPlayCount(2500000000L, c));
        assertEquals("2K", TextFormatter.formatCount(2500, c));
        TextView tv = new TextView(c);
        TextFormatter.setFormattedCount(tv, 0, 2500, true);
        assertEquals("2K times to play", tv.getText().toString());
        TextFormatter.setFormattedCount(tv, 0, 2500, false);
        assertEquals("2K", tv.getText().toString());
        // A null count throws and leaves the previous text in place.
        assertThrows(Throwable.class, () -> TextFormatter.setFormattedCount(tv, 0, null, true));
        assertEquals("2K", tv.getText().toString());

        String p = "yyyy-MM-dd HH:mm:ss";
        long min = 60000, day = 24 * 60 * min;
        // 30 or 31 seconds, since the clock can tick between formatting and parsing.
        assertTrue(ago(c, 30000, p).matches("3[01] seconds ago"));
        // A 'T' between date and time is parsed too.
        assertEquals("5 minutes ago", ago(c, 5 * min + 30000, "yyyy-MM-dd'T'HH:mm:ss"));
        assertEquals("3 hours ago", ago(c, 210 * min, p));
        assertEquals("2 days ago", ago(c, 2 * day + 60 * min, p));
        assertEquals("2 weeks ago", ago(c, 15 * day, p));
        assertEquals("2 months ago", ago(c, 65 * day, p));
        assertEquals("2 years ago", ago(c, 800 * day, p));
        // A future time and an unparsable string both fall back to 1 weeks ago.
        assertEquals("1 weeks ago", ago(c, -day, p));
        assertEquals("1 weeks ago", TextFormatter.formatTimeAgo(c, "yesterday"));
    }

    /** Known MD5 digests (hex, offset/length, big-endian long, base64) from both Md5Util and Hashing. */
    @Test
    public void md5Digests() throws Exception {
        byte[] xabc = "xabcx".getBytes("UTF-8");
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        long abcLong = 0x900150983cd24fb0L;
        String abc64 = "kAFQmDzST7DWlj99KOF/cg==";
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5Hex(""));
        assertEquals(abc, Md5Util.md5Hex("abc"));
        // Offset 1 and length 3 of "xabcx" cover just "abc".
        assertEquals(abc, Md5Util.md5Hex(xabc, 1, 3));
        // md5Long is the first 8 digest bytes read big-endian, which matches the first 16 hex
        // digits of the digest.
        assertEquals(abcLong, Md5Util.md5Long("abc"));
        assertEquals(abcLong, Md5Util.md5Long(xabc, 1, 3));
        assertEquals(abc64, Md5Util.md5Base64("abc".getBytes("UTF-8")));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Hashing.md5Hex(""));
        assertEquals(abc, Hashing.md5Hex("abc"));
        assertEquals(abc, Hashing.md5Hex(xabc, 1, 3));
        assertEquals(abcLong, Hashing.md5Long("abc"));
        assertEquals(abcLong, Hashing.md5Long(xabc, 1, 3));
        assertEquals(abc64, Hashing.md5Base64("abc".getBytes("UTF-8")));
    }

    /**
     * Overwrites a private static long field; the receiver is null because the field is static.
     */
    private static void setCache(Class<?> c, String field, long v) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(null, v);
    }

    /** Both device ids agree and stay cached across a changed ANDROID_ID until the cache is 0 again. */
    @Test
    public void deviceIds() throws Exception {
        Activity a = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        long id = DeviceIdProvider.getDeviceId(a);
        assertNotEquals(0, id);
        // The id is cached: a second call, the generator's hash and the DeviceId string all match
        // it.
        assertEquals(id, DeviceIdProvider.getDeviceId(a));
        assertEquals(id, DeviceIdGenerator.getDeviceHash(a));
        assertEquals(String.valueOf(id), DeviceId.deviceId);

        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "t5-other");
        // A changed ANDROID_ID has no effect while the caches hold a value.
        assertEquals(id, DeviceIdProvider.getDeviceId(a));
        assertEquals(id, DeviceIdGenerator.getDeviceHash(a));
        try {
            // 0 marks the caches empty, so the next calls recompute from the new ANDROID_ID, and
            // both helpers agree on a different id.
            setCache(DeviceIdProvider.class, "cachedDeviceId", 0);
            setCache(DeviceIdGenerator.class, "cachedHash", 0);
            long other = DeviceIdProvider.getDeviceId(a);
            assertNotEquals(id, other);
            assertEquals(other, DeviceIdGenerator.getDeviceHash(a));
        } finally {
            // Restores the first id so later tests see the same cached value.
            setCache(DeviceIdProvider.class, "cachedDeviceId", id);
            setCache(DeviceIdGenerator.class, "cachedHash", id);
        }
    }

    /** FirstLoadPrefs is true until markLoaded; ShownItems matches items by id. */
    @Test
    public void firstLoadAndShownItems() {
        Context c = RuntimeEnvironment.getApplication();
        // Expected true on a fresh application before markLoaded is called.
        assertTrue(FirstLoadPrefs.isFirstLoad(c));
        FirstLoadPrefs.markLoaded(c);
        assertFalse(FirstLoadPrefs.isFirstLoad(c));

        FeedItem a = JsonHelper.fromJson3("{\"id\":\"t5_shown_a\",\"title\":\"one\"}", FeedItem.class);
        FeedItem sameId = JsonHelper.fromJson3("{\"id\":\"t5_shown_a\",\"title\":\"two\"}", FeedItem.class);
        FeedItem b = JsonHelper.fromJson3("{\"id\":\"t5_shown_b\"}", FeedItem.class);
        assertFalse(ShownItems.isShown(a));
        ShownItems.markShown(a);
        // Matching is by id only: sameId has another title but counts as shown.
        assertTrue(ShownItems.isShown(sameId));
        assertFalse(ShownItems.isShown(b));
    }

    private static void keyboard(Activity a, int visibleHeight) {
        // Sets the display height to the visible frame height, then requests layout and idles so
        // layout listeners run.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shorter visible frame pads the content by the keyboard height; fullscreen adds the status bar on top; detach stops it. */
    @Test
    public void softInputAdjuster() {
        Activity a = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        View content = a.findViewById(android.R.id.content);
        int full = a.getWindow().getDecorView().getHeight();
        SoftInputAdjuster adjuster = SoftInputAdjuster.create(a, false);
        adjuster.attach();
        int resize = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        // attach switches the window to ADJUST_RESIZE with STATE_HIDDEN, and detach below switches
        // it away.
        assertEquals(resize, a.getWindow().getAttributes().softInputMode);
        keyboard(a, full - 200);
        // The keyboard height is the content height beyond the visible frame; content 1800 high
        // with 1600 visible gives 200 of bottom padding.
        int kb = content.getHeight() - (full - 200);
        assertTrue(kb > 0);
        assertEquals(kb, content.getPaddingBottom());
        assertEquals(0, content.getPaddingTop());
        keyboard(a, full);
        assertEquals(0, content.getPaddingBottom());
        adjuster.detach();
        assertNotEquals(resize, a.getWindow().getAttributes().softInputMode);
        // Once detached, the adjuster no longer pads.
        keyboard(a, full - 200);
        assertEquals(0, content.getPaddingBottom());
        keyboard(a, full);

        View root = a.findViewById(android.R.id.custom);
        int bar = StatusBarUtil.getStatusBarHeight(a);
        assertTrue(bar > 0);
        // With a target view and fullscreen true, the top padding is the status bar height and
        // stays so with the keyboard hidden.
        SoftInputAdjuster.create(a, root, true).attach();
        keyboard(a, full - 200);
        assertEquals(bar, root.getPaddingTop());
        // Bottom padding is measured against the root's height rather than the content's.
        assertEquals(root.getHeight() - (full - 200), root.getPaddingBottom());
        keyboard(a, full);
        assertEquals(bar, root.getPaddingTop());
        assertEquals(0, root.getPaddingBottom());
    }

    /**
     * Number of Robolectric log entries recorded for the tag.
     */
    private static int count(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    /** DebugLog writes only while VPFeed.isDebug, Logger only while VPFeedData.isDebug. */
    @Test
    public void debugLogGates() {
        boolean feed = VPFeed.isDebug, data = VPFeedData.isDebug;
        try {
            for (int i = 0; i < 2; i++) {
                // Round 0 enables only VPFeedData's flag and round 1 only VPFeed's, so each
                // wrapper writes in exactly one round.
                VPFeed.isDebug = i == 1;
                VPFeedData.isDebug = i == 0;
                DebugLog.logWarn("t5 warn " + i);
                DebugLog.logError("T5Debug" + i, "e");
                DebugLog.logError("T5Debug" + i, "e", new Exception());
                DebugLog.logDebug("T5Debug" + i, "d");
                Logger.logError("T5Logger" + i, "e");
                Logger.logError("T5Logger" + i, "e", new Exception());
                Logger.logDebug("T5Logger" + i, "d");
            }
            assertEquals(0, count("T5Debug0"));
            assertEquals(3, count("T5Debug1"));
            // The third entry is the logDebug call, logged at DEBUG.
            assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T5Debug1").get(2).type);
            assertEquals(3, count("T5Logger0"));
            assertEquals(0, count("T5Logger1"));
            StringBuilder warns = new StringBuilder();
            // logWarn uses the LogUtils tag and, like the rest of DebugLog, writes only in round
            // 1.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
                warns.append(item.msg).append('|');
            }
            assertEquals("t5 warn 1|", warns.toString());
        } finally {
            // Restores both static flags for later tests.
            VPFeed.isDebug = feed;
            VPFeedData.isDebug = data;
        }
    }
}
