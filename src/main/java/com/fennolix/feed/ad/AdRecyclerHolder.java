/*
 * Plain RecyclerView holder that keeps the given item view, adding nothing.
 */
package com.fennolix.feed.ad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdRecyclerHolder extends RecyclerView.ViewHolder {


    public AdRecyclerHolder(View itemView) {
        super(itemView);
    }
}
