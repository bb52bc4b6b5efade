/*
 * Renders a native content ad. bindContent registers the layout's views as the ad's assets and
 * fills the headline, body, call-to-action, first image and logo. It then posts a pass that runs
 * after layout and, when the spacer view has almost no width left, fixes the headline's width and
 * scrolls it as a marquee. The ad is attached to the view last, once every asset view is in place.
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
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.fennolix.feed.R;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.ScreenUtil;

import java.util.List;
import java.util.Random;

/**
 * Binds an AdMob native content ad into one of two layouts, chosen by fullscreen.
 */
public class ContentAdView extends AdBaseView{

    private static final String TAG = "AdContentView";


    public ContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAdView(Context context, boolean fullscreen) {
        super(context, fullscreen);
    }


    private void setRandomHeadline(NativeContentAdView ad) {

        String headline = "12335253245sdfjsadlfkjsdaflkjaglkjsgljkasglkjaslgaslgjkasljgslgjsl;gjdfadfasdfasfasfasfasdfasfslgjasljgasljglgjasljdgjsdglasjdgldsajgaskj";
        Random random = new Random();
        int randomInt = random.nextInt(50);
        headline = headline.substring(0,randomInt + 20);
        ((TextView)ad.getHeadlineView()).setText(headline);

    }

    private void setRandomLogo(NativeContentAdView ad, boolean size) {
        Random random = new Random();
        boolean showIcon = random.nextBoolean();
        if (showIcon) {
            ((ImageView)ad.getLogoView()).setImageResource(R.drawable.vp_b_cai);
            ad.getLogoView().setVisibility(VISIBLE);
        } else {
            ad.getLogoView().setVisibility(GONE);
        }
    }

    private void setRandomImage(NativeContentAdView ad) {
        int resId = 0;
        Random random = new Random();
        int i = random.nextInt(3);
        switch (i) {
            case 0:
                resId = R.drawable.vp_b_cai;
                break;
            case 1:
                resId = R.drawable.vp_ad_b;
                break;
            case 2:
                resId = R.drawable.vp_placeholder;
            default:
                break;
        }
        ((ImageView) ad.getImageView()).setImageResource(resId);
    }

    @Override
    protected void inflateLayout(Context context) {
        // fullscreen selects vp_ad_b_content, otherwise vp_ad_w_content; either one is inflated
        // straight into this view.
        if (fullscreen) {
            inflate(context, R.layout.vp_ad_b_content, this);
        } else {
            inflate(context, R.layout.vp_ad_w_content, this);
        }
    }

    @Override
    protected void bindContent(final NativeContentAd ad, final NativeContentAdView adView) {


        // Both layouts must contain every id looked up here. A missing one leaves a null view, and
        // the casts and calls below then fail.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        // Spacer whose width after layout shows whether the row still has free room.
        final View weightView = adView.findViewById(R.id.view_weight);

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown. Its size is capped at five screen widths tall and one
        // wide, e.g. 5400 × 1080 px on a 1080 px wide screen. getContext() must be an Activity for
        // these casts.
        if(images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            ((ImageView) adView.getImageView()).setMaxHeight(ScreenUtil.getScreenWidth((Activity) getContext()) * 5);
            ((ImageView) adView.getImageView()).setMaxWidth(ScreenUtil.getScreenWidth((Activity) getContext()));
        }


        final NativeAd.Image logo = ad.getLogo();
        // The same logo reference decides, in the posted pass, whether the logo's width is
        // subtracted from the row.
        if (logo == null) {
            adView.getLogoView().setVisibility(GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(VISIBLE);
        }
        //动态调整headlineView的宽度
        adView.getHeadlineView().post(new Runnable() {
            // Posted to the headline's queue so it runs after layout, when getWidth() returns
            // measured sizes instead of 0.
            @Override
            public void run() {
                //1.获取adView的宽度
                //这里认为adView的layout直接为linearlayou_weight，实际中建议判断class
                int adViewW = ((View)adView.getHeadlineView().getParent()).getWidth();
                int logoW = 0;
                //2.获取logo的宽度
                if (logo != null) {
                    logoW = adView.getLogoView().getWidth();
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
                // Adjusts only when the spacer is 6 dp or narrower. The headline width is the row
                // minus logo, button and a fixed 100 dp reserve. At density 3, a 1000 px row with
                // a 120 px logo, a 200 px button and a 300 px reserve gives a 380 px headline.
                if (weightW <= DensityUtil.dp2px(getContext(), 6.0F)) {
                    ((TextView) adView.getHeadlineView()).setWidth(adViewW - logoW - ctaW  - spacing);
                    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) adView.getHeadlineView()).setMarqueeRepeatLimit(-1);
                    // A TextView marquee scrolls only while the view is selected; a repeat limit
                    // of -1 repeats it without end.
                    adView.getHeadlineView().setSelected(true);
                }
            }
        });
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(ad);
    }

}
