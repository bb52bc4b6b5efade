/*
 * Full-screen template for app-install ads: initViews finds the native ad view, and bindInstall
 * registers the headline, body, call-to-action and icon views, fills them, then picks either the
 * media view or the main image view depending on whether the ad's video controller reports video
 * content. Without video, the first image is shown and also loaded into a background thumb view.
 * Extra install and like buttons sit beside the registered views, and the call-to-action view is
 * the one animateIn animates.
 */
package com.fennolix.feed.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.fennolix.VPFeed;
import com.fennolix.feed.R;
import com.fennolix.feed.load.FullBlurBgTransform;

import java.util.List;

public class FullInstallAdView extends AdTemplateView {
    private View ctaView;


    public FullInstallAdView(@NonNull Context context) {
        super(context);
    }

    public FullInstallAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullInstallAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must resolve to a NativeAppInstallAdView, since the base bind casts it to that type.
        adView = findViewById(R.id.vp_native_ad_view);

    }


    @Override
    protected void bindInstall(NativeAppInstallAd ad, NativeAppInstallAdView installAdView) {
        VideoController vc = ad.getVideoController();
        installAdView.setHeadlineView(installAdView.findViewById(R.id.vp_tv_ad_name));
        installAdView.setBodyView(installAdView.findViewById(R.id.vp_tv_ad_desc));
        installAdView.setCallToActionView(installAdView.findViewById(R.id.vp_tv_ad_down));
        installAdView.setIconView(installAdView.findViewById(R.id.vp_siv_ad_head));
        ctaView = installAdView.getCallToActionView();
        // The install button forwards clicks to the registered call-to-action view.
        findViewById(R.id.vp_iv_ad_install).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ctaView.performClick();
            }
        });
        // Only flips the button's own selected state.
        findViewById(R.id.vp_iv_ad_like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        ((TextView) installAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(ad.getBody());
        ((TextView) installAdView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) installAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        MediaView mediaView = installAdView.findViewById(R.id.vp_ad_media_view);
        ImageView mainImageView = installAdView.findViewById(R.id.vp_ad_main_view);

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            // Registering the media view lets the ad render its video; the unused image view is
            // set GONE so it takes no layout space.
            installAdView.setMediaView(mediaView);
            mediaView.setVisibility(VISIBLE);
            mainImageView.setVisibility(GONE);
        } else {
            // 无视频资源
            installAdView.setImageView(mainImageView);
            mainImageView.setVisibility(VISIBLE);
            mediaView.setVisibility(GONE);
            // Only the first image is used; an empty list leaves the main and background images as
            // they were.
            List<NativeAd.Image> images = ad.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
                // Loads the image's URI into the vp_thumb view through the feed's image loader
                // with a FullBlurBgTransform.
                VPFeed.getVpLoadImage().load(getContext(), images.get(0).getUri().toString(), 0, true, new FullBlurBgTransform(), (ImageView) findViewById(R.id.vp_thumb));
            }
        }
        // Called last, after either the media view or the image view has been registered above.
        installAdView.setNativeAd(ad);
    }

    @Override
    protected View getAnimatedView() {
        // Null until bindInstall has run, so animateIn before binding does nothing.
        return ctaView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vp_ad_full_install_view;
    }
}
