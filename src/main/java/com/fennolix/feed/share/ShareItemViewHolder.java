/*
 * RecyclerView holder that copies a ShareItemView's label and icon views into public fields once,
 * at construction, so binding needs no further lookups.
 */
package com.fennolix.feed.share;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennolix.feed.widget.ShapedImageView;

/**
 * <p>
 * 描 述：ShareItem的容器
 * <p>
 */
public class ShareItemViewHolder extends RecyclerView.ViewHolder {

    public ShareItemViewHolder(ShareItemView itemView) {
        super(itemView);
        nameView = itemView.getTvName();
        iconView = itemView.getSiIcon();
    }

    public TextView nameView;

    public ShapedImageView iconView;
}
