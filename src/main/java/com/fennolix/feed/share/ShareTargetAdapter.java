/*
 * Lists share targets in a RecyclerView, one ShareItemView per ShareTarget showing its label and
 * icon. Tapping a row's icon sends shareText as plain-text ACTION_SEND straight to that target's
 * activity. Callers set targets and the text; the text is read at tap time, so it can change after
 * rows are bound.
 */
package com.fennolix.feed.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描 述：Share适配器
 * <p>
 */
public class ShareTargetAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShareTarget> targets;
    private String shareText;

    public ShareTargetAdapter(Context context) {
        this.context = context;
        targets = new ArrayList<>();
    }

    /**
     * parent and viewType are ignored; each row is a new ShareItemView built from the adapter's
     * context.
     */
    public ShareItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ShareItemViewHolder(new ShareItemView(context));
    }


    /**
     * The click listener captures the bound position and reads targets at tap time, so the list
     * must not shrink without a notify and rebind.
     */
    public void bindItemHolder(ShareItemViewHolder holder, final int position) {
        //赋值
        holder.nameView.setText(targets.get(position).getLabel());
        holder.iconView.setImageDrawable(targets.get(position).getIcon());
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent executeIntent = new Intent(Intent.ACTION_SEND);
                ShareTarget target = targets.get(position);
                ComponentName name = new ComponentName(
                        target.getPackageName(), // 包名
                        target.getClassName()); // 包名+类名
                executeIntent.setComponent(name);
                executeIntent.setType("text/plain");
                executeIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                executeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(executeIntent);
            }
        });
    }


    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Keeps the given list itself, not a copy, then redraws every row.
     */
    public void setTargets(List<ShareTarget> targets) {
        this.targets = targets;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return targets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ShareItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
