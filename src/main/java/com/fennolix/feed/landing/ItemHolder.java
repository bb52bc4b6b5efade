/*
 * View holder for one landing card. It looks up the thumbnail, description, play count, like icon
 * and like count views once, so each bind can set them without searching again.
 */
package com.fennolix.feed.landing;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolix.feed.R;

public class ItemHolder extends RecyclerView.ViewHolder {
    public ImageView thumb;
    public TextView desc;
    public TextView playCount;
    public ImageView likeIcon;
    public TextView likes;

    /**
     * Takes a LandingItemView, whose constructor inflates the card layout, so these ids exist when
     * they are looked up.
     */
    public ItemHolder(LandingItemView itemView) {
        super(itemView);
        thumb = (ImageView) itemView.findViewById(R.id.vp_iv_land_item_thumb);
        desc = (TextView) itemView.findViewById(R.id.vp_tv_land_item_desc);
        playCount = (TextView) itemView.findViewById(R.id.vp_tv_land_item_play_times);
        likeIcon = (ImageView) itemView.findViewById(R.id.vp_iv_land_item_like);
        likes = (TextView) itemView.findViewById(R.id.vp_tv_land_item_likes);
    }
}
