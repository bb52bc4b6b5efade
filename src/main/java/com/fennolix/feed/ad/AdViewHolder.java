/*
 * RecyclerView holder whose every method forwards to its item view cast to AdBaseView. It must be
 * built with such a view, or each call throws ClassCastException.
 */
package com.fennolix.feed.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * The view holder used in RecyclerView
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    public void start() {
        ((AdBaseView) itemView).start();
    }

    public void bind(NativeAd ad) {
        ((AdBaseView) itemView).bind(ad);
    }

    public void pause() {
        ((AdBaseView) itemView).pause();
    }

    public void resume() {
        ((AdBaseView) itemView).resume();
    }

    public void destroy() {
        ((AdBaseView) itemView).destroy();
    }

}
