/*
 * Base for native ad templates: construction inflates the layout from getLayoutId and calls
 * initViews, where subclasses set adView, and bind casts adView to the view type matching the ad
 * and passes both to an overridable hook. animateIn plays a fade-in animation on whichever view
 * getAnimatedView supplies.
 */
package com.fennolix.feed.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.fennolix.feed.R;

public class AdTemplateView extends FrameLayout {


    protected NativeAd nativeAd;


    protected NativeAdView adView;

    public AdTemplateView(@NonNull Context context) {
        this(context, null);
    }

    public AdTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both calls reach subclass overrides while still inside this constructor, before subclass
        // field initializers have run.
        inflate(context, getLayoutId(), this);
        initViews();

    }

    protected void initViews() {

    }

    /**
     * Ads of other types are ignored.
     */
    public void bind(NativeAd ad) {
        if (ad instanceof NativeContentAd) {
            bindContent((NativeContentAd) ad, (NativeContentAdView) adView);
        } else if (ad instanceof NativeAppInstallAd) {
            bindInstall((NativeAppInstallAd) ad, (NativeAppInstallAdView) adView);
        }
    }

    protected void bindInstall(NativeAppInstallAd ad, NativeAppInstallAdView installAdView) {

    }

    protected void bindContent(NativeContentAd ad, NativeContentAdView contentAdView) {

    }

    /**
     * Subclasses must override this; the constructor inflates whatever id it returns.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Does nothing while getAnimatedView returns null, which is always so in this base class.
     */
    public void animateIn() {
        View view = getAnimatedView();
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vp_anim_ad_alpha_in));
        }
    }

    protected View getAnimatedView() {
        return null;
    }
}
