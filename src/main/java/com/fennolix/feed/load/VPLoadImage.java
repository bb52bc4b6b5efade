package com.fennolix.feed.load;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The SDK's image loader, on Glide. VPFeed holds the one instance.
 */
public class VPLoadImage {

    /**
     * Loads url into view.
     *
     * @param placeholderRes shown until the image arrives; 0 or -1 for none
     * @param crossFade      true fades the loaded image in over the placeholder (every caller
     *                       passes true); false shows it at once
     * @param transformation applied to the loaded bitmap, or null for none
     */
    public void load(Context context, String url, int placeholderRes, boolean crossFade,
                     BitmapTransformation transformation, ImageView view) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes > 0) {
            options = options.placeholder(placeholderRes);
        }
        if (transformation != null) {
            options = options.transform(transformation);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(view);
    }

    /**
     * Cancels a pending load into view and clears what it shows.
     */
    public void clear(ImageView view) {
        Glide.with(view.getContext()).clear(view);
    }
}
