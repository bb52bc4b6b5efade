/*
 * Full-screen template for content ads: initViews finds the native ad view, and bindContent
 * registers each asset view with it, fills headline, body and call-to-action text, shows the first
 * image and loads it again into a background thumb view, and shows or hides the logo. Separate
 * search and like buttons sit beside the registered views, and the call-to-action view found
 * during binding is also what animateIn animates.
 */
package com.fennolix.feed.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.fennolix.VPFeed;
import com.fennolix.feed.R;
import com.fennolix.feed.load.FullBlurBgTransform;

import java.util.List;

public class FullContentAdView extends AdTemplateView {

    private View ctaView;

    public FullContentAdView(@NonNull Context context) {
        super(context);
    }

    public FullContentAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullContentAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must resolve to a NativeContentAdView, since the base bind casts it to that type.
        adView = findViewById(R.id.vp_native_ad_view);
    }

    @Override
    protected void bindContent(NativeContentAd ad, NativeContentAdView contentAdView) {


        // Asset views are registered first because the text and image steps below read them back
        // through the getters.
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.vp_tv_ad_name));

        contentAdView.setImageView(contentAdView.findViewById(R.id.vp_ad_main_view));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.vp_tv_ad_desc));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.vp_tv_ad_search));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.vp_siv_ad_head));
        ctaView = contentAdView.getCallToActionView();
        // Clicks on the search icon are forwarded to the registered call-to-action view.
        findViewById(R.id.vp_iv_ad_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ((TextView) contentAdView.getHeadlineView()).setText(ad.getHeadline());

        ((TextView) contentAdView.getBodyView()).setText(ad.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(ad.getCallToAction());


        // Images and logo may be missing, so check before displaying them.

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is used; with an empty list both the main image and the background
        // keep their previous content.
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
            VPFeed.getVpLoadImage().load(getContext(), images.get(0).getUri().toString(), 0, true, new FullBlurBgTransform(), (ImageView) findViewById(R.id.vp_thumb));

        }

        NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null) {
            // INVISIBLE, unlike GONE, keeps the logo's space in the layout.
            contentAdView.getLogoView().setVisibility(INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(VISIBLE);
        }

        // Assign native ad object to the native view.
        contentAdView.setNativeAd(ad);

    }

    @Override
    protected View getAnimatedView() {
        // Null until bindContent has run, so animateIn before binding does nothing.
        return ctaView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vp_ad_full_content_view;
    }
}
