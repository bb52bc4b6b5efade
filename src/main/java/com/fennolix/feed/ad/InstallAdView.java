/*
 * Renders a native app-install ad with the same steps as ContentAdView, but shows the ad's icon
 * where ContentAdView shows a logo and caps the image at two screen widths tall. It reuses the
 * contentad_* view ids. After layout, a posted pass may fix the headline width and switch it to a
 * marquee when the spacer has run out of room. The ad is attached to the view last.
 */
package com.fennolix.feed.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.fennolix.feed.R;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.ScreenUtil;

import java.util.List;
import java.util.Random;

public class InstallAdView extends AdBaseView{

    private static final String TAG = "AdInstallView";


    public InstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstallAdView(Context context, boolean fullscreen) {
        super(context, fullscreen);
    }


    private void setRandomHeadline(NativeAppInstallAdView ad) {
        String headline = "hahah";
        Random random = new Random();
        boolean shortText = random.nextBoolean();
        if (!shortText) {
            headline = "12335253245sdfjsadlfkjsdaflkjaglkjsgljkasglkjaslgaslgjkasljgslgjsl;gjdfadfasdfasfasfasfasdfasfslgjasljgasljglgjasljdgjsdglasjdgldsajgaskj";

        }
        ((TextView)ad.getHeadlineView()).setText(headline);

    }

    private void setRandomIcon(NativeAppInstallAdView ad, boolean size) {
        Random random = new Random();
        boolean showIcon = random.nextBoolean();
        if (showIcon) {
            ((ImageView)ad.getIconView()).setImageResource(R.drawable.vp_b_cai);
            ad.getIconView().setVisibility(VISIBLE);
        } else {
            ad.getIconView().setVisibility(GONE);
        }
    }

    @Override
    protected void inflateLayout(Context context) {
        // fullscreen selects vp_ad_b_install, otherwise vp_ad_w_install.
        if (fullscreen) {
            inflate(context, R.layout.vp_ad_b_install, this);
        } else {
            inflate(context, R.layout.vp_ad_w_install, this);
        }
    }

    @Override
    protected void bindInstall(final NativeAppInstallAd ad, final NativeAppInstallAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        // The icon is registered on the contentad_logo view, so both install layouts must provide
        // that id.
        adView.setIconView(adView.findViewById(R.id.contentad_logo));
        final View weightView = adView.findViewById(R.id.view_weight);

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown, at most twice the screen width tall, e.g. 2160 × 1080 px
        // on a 1080 px wide screen. getContext() must be an Activity for these casts.
        if(images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            ((ImageView) adView.getImageView()).setMaxHeight(ScreenUtil.getScreenWidth((Activity) getContext()) * 2);
            ((ImageView) adView.getImageView()).setMaxWidth(ScreenUtil.getScreenWidth((Activity) getContext()));
        }


        final NativeAd.Image icon = ad.getIcon();
        // A missing icon hides its view, and the width pass then counts it as 0 px.
        if (icon == null) {
            adView.getIconView().setVisibility(GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }
        //动态调整headlineView的宽度
        adView.getHeadlineView().post(new Runnable() {
            // Runs after layout, so the widths read below are measured values rather than 0.
            @Override
            public void run() {
                //1.获取adView的宽度
                //这里认为adView的layout直接为linearlayou_weight，实际中建议判断class
                int adViewW = ((View)adView.getHeadlineView().getParent()).getWidth();
                int iconW = 0;
                //2.获取icon的宽度
                if (icon != null) {
                    iconW = adView.getIconView().getWidth();
                }
                //3.获取cta的宽度
                int ctaW = 0;
                if (adView.getCallToActionView() != null) {
                    ctaW = adView.getCallToActionView().getWidth();
                }
                //5.获取标志长度
                int spacing = DensityUtil.dp2px(getContext(), 100.0F);
                //6.判断weight的大小
                int weightW = weightView.getWidth();
                // Resizes only when the spacer is 6 dp or narrower. At density 2, a 900 px row
                // with a 100 px icon, a 160 px button and a 200 px reserve leaves 440 px for the
                // headline.
                if (weightW <= DensityUtil.dp2px(getContext(), 6.0F)) {
                    ((TextView) adView.getHeadlineView()).setWidth(adViewW - iconW - ctaW  - spacing);
                    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) adView.getHeadlineView()).setMarqueeRepeatLimit(-1);
                }
            }
        });
        // Bound last, after every asset view has been set.
        adView.setNativeAd(ad);
    }
}
