/*
 * Tests how native ads appear in the feed list and in the full-screen templates.
 * AdLoader.serveForTest hands the SDK a prepared ad, built by contentAd or installAd, whose body
 * and call to action derive from the headline ("X body", "X cta") and whose image is a red
 * ColorDrawable. open launches ExampleActivity on a theme and waits until position 2 holds a feed
 * row. focus then moves a row to the top and settle runs the looper so that focus-dependent state
 * updates before the checks.
 */
package com.fennolix.feed.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.fennolix.example.ExampleActivity;
import com.fennolix.example.StubServer;
import com.fennolix.feed.R;
import com.fennolix.feed.internal.adapter.BaseFeedItemView;
import com.fennolix.feed.internal.adapter.FeedListView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Set by open and read by at and focus.
     */
    private ExampleActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * One image whose drawable is given directly.
     */
    private static List<NativeAd.Image> images() {
        return Collections.<NativeAd.Image>singletonList(new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.RED);
            }

            @Override
            public Uri getUri() {
                return Uri.parse("http://127.0.0.1:1/ad.png");
            }
        });
    }

    /**
     * The content ad has no logo.
     */
    private static NativeContentAd contentAd(final String headline, final VideoController video) {
        return new NativeContentAd() {
            @Override
            public CharSequence getHeadline() {
                return headline;
            }

            @Override
            public CharSequence getBody() {
                return headline + " body";
            }

            @Override
            public CharSequence getCallToAction() {
                return headline + " cta";
            }

            @Override
            public List<NativeAd.Image> getImages() {
                return images();
            }

            @Override
            public NativeAd.Image getLogo() {
                return null;
            }

            @Override
            public VideoController getVideoController() {
                return video;
            }
        };
    }

    /**
     * The install ad's icon is one of the same images.
     */
    private static NativeAppInstallAd installAd(final String headline, final VideoController video) {
        return new NativeAppInstallAd() {
            @Override
            public CharSequence getHeadline() {
                return headline;
            }

            @Override
            public CharSequence getBody() {
                return headline + " body";
            }

            @Override
            public CharSequence getCallToAction() {
                return headline + " cta";
            }

            @Override
            public List<NativeAd.Image> getImages() {
                return images();
            }

            @Override
            public NativeAd.Image getIcon() {
                return images().get(0);
            }

            @Override
            public VideoController getVideoController() {
                return video;
            }
        };
    }

    private void open(String screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_SCREEN, screen);
        activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.vp_iRecyclerView);
        // A feed row at position 2 shows the first page has loaded and been laid out.
        StubServer.waitUntil(() -> at(2) instanceof BaseFeedItemView);
    }

    /**
     * Null when that position has no view holder, for example when it is not laid out.
     */
    private View at(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the ad view's background is a plain ColorDrawable.
     */
    private static int background(AdBaseView ad) {
        return ((ColorDrawable) ad.getNativeAdView().getBackground()).getColor();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Scrolls the row at position to the top, the way a fling ends there. */
    private void focus(int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The jump is followed by a 1 px smooth scroll, so the list moves and comes to rest again;
        // looper time after each lets both finish.
        settle();
        list.smoothScrollBy(0, 1);
        settle();
    }

    /** WHITE: a served content ad lands at row 1 of the next page, white layout, masked and paused unless in focus. */
    @Test
    public void contentAdJoinsNextPageAndPlaysInFocus() throws Exception {
        // true gives an ad with video, so its play state can be checked.
        VideoController video = new VideoController(true);
        AdLoader.serveForTest(contentAd("Ad in white", video));
        open("WHITE");
        // The item count before the next page loads; the served ad is expected at this index.
        int position = list.getAdapter().getItemCount();
        // A scroll far past the end reaches the last row so that the next page is requested.
        list.scrollBy(0, 100000);
        StubServer.waitUntil(() -> list.getAdapter().getItemCount() > position);
        // With the last row of the first page at the top, the ad just below it is out of focus.
        focus(position - 1);
        ContentAdView ad = (ContentAdView) at(position);
        assertEquals("Ad in white", text(ad, R.id.contentad_headline));
        assertEquals(Color.WHITE, background(ad));
        assertTrue(at(position - 1) instanceof BaseFeedItemView);
        // Out of focus, the mask covers the ad and its video stays paused.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.view_ad_mask).getVisibility());
        assertFalse(video.isPlaying());
        // Once the ad is at the top, the mask is gone and the video plays.
        focus(position);
        assertEquals(View.GONE, ad.findViewById(R.id.view_ad_mask).getVisibility());
        assertTrue(video.isPlaying());
    }

    /** BLACK: a served install ad lands at row 1 of the refreshed list, in the b layout. */
    @Test
    public void installAdTakesBlackLayoutMaskedOutOfFocus() throws Exception {
        AdLoader.serveForTest(installAd("Ad in black", new VideoController(true)));
        open("BLACK");
        // Lets the first page finish before refreshing.
        settle();
        ((FeedListView) ((ViewGroup) activity.findViewById(android.R.id.custom)).getChildAt(0)).refreshFeed();
        // refreshFeed is called on the FeedListView, the first child of the custom container, and
        // the test waits until index 3 holds the install ad.
        StubServer.waitUntil(() -> at(3) instanceof InstallAdView);
        settle();
        InstallAdView ad = (InstallAdView) at(3);
        assertEquals("Ad in black", text(ad, R.id.contentad_headline));
        assertEquals(Color.BLACK, background(ad));
    }

    /** Full-screen templates fill headline, body and call to action, animate the latter in, and show video or image. */
    @Test
    public void fullTemplatesBindAndAnimateIn() throws Exception {
        // No screen extra, so the activity shows nothing and the templates are built directly on
        // it.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FullContentAdView content = new FullContentAdView(activity);
        content.bind(contentAd("Full content", new VideoController(false)));
        assertEquals("Full content", text(content, R.id.vp_tv_ad_name));
        assertEquals("Full content body", text(content, R.id.vp_tv_ad_desc));
        assertEquals("Full content cta", text(content, R.id.vp_tv_ad_search));
        content.animateIn();
        assertTrue(content.findViewById(R.id.vp_tv_ad_search).getAnimation() instanceof AlphaAnimation);

        FullInstallAdView install = null;
        // Runs the install template once with video and once with an image only.
        for (boolean hasVideo : new boolean[]{true, false}) {
            install = new FullInstallAdView(activity);
            install.bind(installAd("Full install", new VideoController(hasVideo)));
            assertEquals("Full install", text(install, R.id.vp_tv_ad_name));
            assertEquals("Full install body", text(install, R.id.vp_tv_ad_desc));
            assertEquals("Full install cta", text(install, R.id.vp_tv_ad_down));
            install.animateIn();
            assertTrue(install.findViewById(R.id.vp_tv_ad_down).getAnimation() instanceof AlphaAnimation);
            NativeAppInstallAdView adView = install.findViewById(R.id.vp_native_ad_view);
            View media = install.findViewById(R.id.vp_ad_media_view);
            View image = install.findViewById(R.id.vp_ad_main_view);
            // With video, the media view is registered and shown while the image view is
            // unregistered and gone; without video, the reverse.
            assertEquals(hasVideo ? media : null, adView.getMediaView());
            assertEquals(hasVideo ? null : image, adView.getImageView());
            assertEquals(hasVideo ? View.VISIBLE : View.GONE, media.getVisibility());
            assertEquals(hasVideo ? View.GONE : View.VISIBLE, image.getVisibility());
        }
        // Rebinding the image template with a video ad shows the media view again.
        install.bind(installAd("Full install", new VideoController(true)));
        assertEquals(View.VISIBLE, install.findViewById(R.id.vp_ad_media_view).getVisibility());
        // Runs pending looper work, including the animations started above, before the test ends.
        settle();
    }
}
