/*
 * Declares what a feed adapter must add to RecyclerView.Adapter: binding, loading and updating a
 * Result payload, and accepting an index callback and a view-holder loader.
 */
package com.fennolix.feed.base;

import android.support.v7.widget.RecyclerView;

import com.fennolix.feed.internal.IndexListener;
import com.fennolix.feed.internal.ViewHolderListener;

/**
 * @define:数据加载器创建框架，动态的绑定Data
 */
public abstract class BaseFeedAdapter<Result,VH extends RecyclerView.ViewHolder>  extends RecyclerView.Adapter<VH> {
    public abstract void bindData(Result t);
    public abstract void loadData();
    public abstract void updateData(Result t);
    public abstract void setCallback(IndexListener indexListener);
    public abstract void setLoader(ViewHolderListener viewHolderListener);
}
