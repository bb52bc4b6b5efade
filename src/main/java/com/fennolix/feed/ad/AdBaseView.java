/*
 * Hosts a native ad inside a frame: each constructor inflates a layout through init and looks up
 * the native ad view in it, and bind then hands the ad to a type-specific hook that subclasses
 * fill in. The bound ad is kept so start, pause and resume can drive its video controller, and
 * these do nothing until bind has stored an ad of either type. A mask view in the layout is shown
 * or hidden as the row leaves or gains focus, and remeasure corrects the height after content
 * loads.
 */
package com.fennolix.feed.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.fennolix.feed.R;

public class AdBaseView extends FrameLayout {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Set only by the boolean constructor, before init runs, so an overriding inflateLayout can
     * read it; the other constructors leave it false.
     */
    protected boolean fullscreen = false;
    private volatile boolean ready = false;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AdBaseView(Context context, boolean fullscreen) {
        super(context);
        this.fullscreen = fullscreen;
        init(context);
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public void hideMask() {
        if (findViewById(R.id.view_ad_mask) != null) {
            findViewById(R.id.view_ad_mask).setVisibility(GONE);
        }
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own field
     * initializers.
     */
    protected void inflateLayout(Context context) {
        inflate(context, R.layout.vp_ad_b_content, this);
    }

    /**
     * The layout's native_ad_view must be a NativeContentAdView or NativeAppInstallAdView matching
     * the ad, or the cast throws; an ad of neither type is stored but not bound.
     */
    public void bind(NativeAd ad) {
        nativeAd = ad;
        if (ad instanceof NativeContentAd) {
            bindContent((NativeContentAd) ad, (NativeContentAdView) nativeAdView);
        } else if (ad instanceof NativeAppInstallAd) {
            bindInstall((NativeAppInstallAd) ad, (NativeAppInstallAdView) nativeAdView);
        }
    }

    protected void bindInstall(NativeAppInstallAd ad, NativeAppInstallAdView installAdView) {
    }

    protected void bindContent(NativeContentAd ad, NativeContentAdView contentAdView) {
    }

    public void showMask() {
        if (findViewById(R.id.view_ad_mask) != null) {
            findViewById(R.id.view_ad_mask).setVisibility(VISIBLE);
        }
    }

    protected void init(Context context) {
        inflateLayout(context);
        // Must follow inflation, since the view is looked up among the just-inflated children; it
        // is null if the layout lacks that id.
        nativeAdView = findViewById(R.id.native_ad_view);

    }

    /**
     * Any failure, such as the headline id being absent so findViewById returns null, is
     * swallowed.
     */
    public void focusHeadline() {
        try {
            findViewById(R.id.contentad_headline).setFocusable(true);
            findViewById(R.id.contentad_headline).setFocusableInTouchMode(true);
            findViewById(R.id.contentad_headline).requestFocus();
        } catch (Exception e) {
        }
    }

    public void clearHeadlineFocus() {
        try {
            findViewById(R.id.contentad_headline).setFocusable(false);
            findViewById(R.id.contentad_headline).setFocusableInTouchMode(false);
        } catch (Exception e) {
        }
    }

    /**
     * After 500 ms, measures the ad view at this view's exact current width with unbounded height,
     * pins its minimum height to its first child's measured height, then re-measures this view the
     * same way; the ad view needs at least one child.
     */
    public void remeasure() {
        if (nativeAdView != null) {
            nativeAdView.getChildAt(0).postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeAdView.measure(View.MeasureSpec.makeMeasureSpec(
                            getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    nativeAdView.setMinimumHeight(nativeAdView.getChildAt(0).getMeasuredHeight());
                    measure(View.MeasureSpec.makeMeasureSpec(
                            getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }
            }, 500);
        }
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * The bound ad's video controller, or null before bind or for an ad of neither type.
     */
    private VideoController getVideoController() {
        if (nativeAd instanceof NativeContentAd) {
            return ((NativeContentAd) nativeAd).getVideoController();
        } else if (nativeAd instanceof NativeAppInstallAd) {
            return ((NativeAppInstallAd) nativeAd).getVideoController();
        }
        return null;
    }

    public void start() {
        VideoController controller = getVideoController();
        if (controller != null) {
            controller.play();
        }
    }

    public void pause() {
        VideoController controller = getVideoController();
        if (controller != null) {
            controller.pause();
        }
    }

    public void resume() {
        // Resuming only asks the controller to play again, the same as start.
        start();
    }

    public void destroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /**
     * The row in focus shows the ad undimmed; rows out of focus are masked.
     */
    public void onVisible() {
        hideMask();
    }

    public void onInvisible() {
        showMask();
    }
}
