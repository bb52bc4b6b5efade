/*
 * Callback interface that takes a RecyclerView.ViewHolder as its single argument.
 */
package com.fennolix.feed.internal;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener {
    void onViewHolderBound(RecyclerView.ViewHolder viewHolder);
}
