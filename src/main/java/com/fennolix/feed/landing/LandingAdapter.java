/*
 * Feeds a two-column staggered list of FeedItem cards, with an optional header above and an
 * optional footer below. A header shifts every other adapter position by one, so the footer sits
 * at items.size() plus that offset; getItemViewType, isFooterPosition, setFooterView, appendItems
 * and onBindViewHolder all share this arithmetic. Header and footer holders are made to span every
 * column when attached. Binding a card fills its texts, sizes the thumbnail from the item's aspect
 * ratio against the measured column width, loads the image, and wires like and open clicks that
 * update counts, the shared like store and tracking events.
 */
package com.fennolix.feed.landing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennolix.VPFeed;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.R;
import com.fennolix.feed.full.aty.VPFullActivity;
import com.fennolix.feed.load.GlideRoundTransform;
import com.fennolix.feed.widget.HeatInterpolator;
import com.fennolix.util.FrogTracker;
import com.fennolix.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class LandingAdapter extends RecyclerView.Adapter {


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: header 0,
     * footer 1, card 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    protected List<FeedItem> items = new ArrayList<>();
    protected int headerLayoutId; //0 if no header
    protected boolean hasHeader = false;
    protected boolean hasFooter = false;
    protected View footerView;
    private Context context;
    private Context appContext;
    /**
     * Measured thumbnail width shared by all cards. It is -1 until the first card has been laid
     * out; after that, heights are computed directly.
     */
    private int cachedWidth = -1;


    /**
     * The application context is used for image loading and play-count text. The passed context is
     * used for like-count text, animations, the rounded transform and starting the full-screen
     * activity.
     */
    public LandingAdapter(Context context) {
        this.context = context;
        appContext = context.getApplicationContext();
    }

    /**
     * Only TYPE_ITEM yields a holder; any other type returns null.
     */
    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ITEM:
                LandingItemView itemView = new LandingItemView(parent.getContext());
                return new ItemHolder(itemView);
        }
        return null;
    }

    /**
     * position is an index into items; onBindViewHolder has already removed the header offset.
     */
    private void bindItem(final ItemHolder holder, final int position) {
        // Stores the item as the view tag so LandingView can read it back when timing impressions.
        holder.itemView.setTag(items.get(position));
        // Turns literal backslash-n sequences in the description into real line breaks.
        holder.desc.setText(items.get(position).getDescription().replace("\\n","\n"));
        holder.playCount.setText(TextFormatter.formatPlayCount(items.get(position).getView_count(),appContext));
        // Until a width is known the view has not been measured, so sizing is posted to run after
        // layout. The first measured width is then cached for every later bind.
        if (cachedWidth == -1) {
            holder.thumb.post(new Runnable() {
                @Override
                public void run() {
                    int width = holder.thumb.getMeasuredWidth();
                    cachedWidth= width;
                    // The height keeps the item's ratio, with ratio[0] as the width part and
                    // ratio[1] as the height part. For example, a 300 px column with ratio {16, 9}
                    // gives 300*9/16 = 168 after integer division.
                    int height = width * items.get(position).getRatio()[1] / items.get(position).getRatio()[0];
                    holder.thumb.getLayoutParams().height = height;
                    // setBottom resizes the view's frame at once, ahead of the next layout pass
                    // that applies the new height.
                    holder.thumb.setBottom(holder.thumb.getTop() + height);
                    // The image is loaded only after the height is set, with corners shaped by
                    // GlideRoundTransform.
                    VPFeed.getVpLoadImage().load(appContext, items.get(position).getThumbnail(), -1, true, new GlideRoundTransform(context), holder.thumb);
                }
            });
        } else {
            int height = cachedWidth * items.get(position).getRatio()[1] / items.get(position).getRatio()[0];
            holder.thumb.getLayoutParams().height = height;
            holder.thumb.setBottom(holder.thumb.getTop() + height);
            VPFeed.getVpLoadImage().load(appContext, items.get(position).getThumbnail(), -1, true, new GlideRoundTransform(context), holder.thumb);
        }
        holder.likes.setText(TextFormatter.formatCount(items.get(position).getLike_count(),context));
        // Tapping the count text forwards to the like icon, so both share one toggle handler.
        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.likeIcon.performClick();
            }
        });
        // Selection comes from the shared like store rather than from the item, so a reused holder
        // shows the correct icon.
        if (VPFeed.hasLike(items.get(position).getId())) {
            holder.likeIcon.setSelected(true);
        } else {
            holder.likeIcon.setSelected(false);
        }
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips selection, then reads it back. Newly selected plays the heat animation,
                // raises the count by one, records the like and tracks it. Deselected removes the
                // like, lowers the count and tracks that instead.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.vp_heat_sacle);
                    anim.setInterpolator(new HeatInterpolator());
                    holder.likeIcon.startAnimation(anim);
                    items.get(position).setLike_count(items.get(position).getLike_count() + 1);
                    VPFeed.addLike(items.get(position).getId());
                    FrogTracker.trackEvent("/click/land/card/like", "videoId", items.get(position).getId(), "categoryId", items.get(position).getCategory_id());
                } else {
                    VPFeed.removeLike(items.get(position).getId());
                    items.get(position).setLike_count(items.get(position).getLike_count() - 1);
                    FrogTracker.trackEvent("/click/land/card/dislike", "videoId", items.get(position).getId(), "categoryId", items.get(position).getCategory_id());
                }
                // Both branches end by showing the changed count.
                holder.likes.setText(TextFormatter.formatCount(items.get(position).getLike_count(),context));
            }
        });
        // Tapping anywhere on the card opens the full-screen activity for this item and tracks the
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VPFullActivity.start(context, items.get(position));
                FrogTracker.trackEvent("/click/land/card", "videoId", items.get(position).getId(), "categoryId", items.get(position).getCategory_id());
            }
        });
    }

    /**
     * True only when the layout manager gave this view staggered-grid params. setFullSpanIfNeeded
     * casts to that type, so this check comes first.
     */
    private boolean isStaggeredItem(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
        return p != null && p instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            bindItem((ItemHolder) holder, position);
        }
    }

    private void bindHeader(View headerView) {
    }

    private void bindFooter(View footerView) {

    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Header and footer span both columns; cards keep a single-column span.
     */
    protected void setFullSpanIfNeeded(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }
    }

    /**
     * A non-null view starts hidden and is either inserted at the footer position or swapped in
     * place; null removes an existing footer. The footer position is items.size(), plus one with a
     * header, so 10 items and a header put it at 11. Removal keeps the footerView reference, which
     * removeFooter and onCreateViewHolder still rely on.
     */
    public void setFooterView(View footerView) {
        if (footerView != null) {
            footerView.setVisibility(View.INVISIBLE);
            if (!hasFooter()) {
                this.footerView = footerView;
                hasFooter = true;
                if (hasHeader()) {
                    notifyItemInserted(items.size() + 1);
                } else {
                    notifyItemInserted(items.size());
                }
            } else {
                this.footerView = footerView;
                if (hasHeader()) {
                    notifyItemChanged(items.size() + 1);
                } else {
                    notifyItemChanged(items.size());
                }
            }
        } else {
            if (hasFooter()) {
                hasFooter = false;
                if (hasHeader()) {
                    notifyItemRemoved(items.size() + 1);
                } else {
                    notifyItemRemoved(items.size());
                }

            }
        }

    }

    /**
     * Removes by equals and redraws the whole list only if an entry was actually removed.
     */
    public void removeItem(FeedItem feedItem) {
        if (items.remove(feedItem))
            notifyDataSetChanged();
    }

    /**
     * Moves the count of every item with this id by one: up if the like store now holds the id,
     * down otherwise. Items with a null id are skipped. Only the data changes here; nothing is
     * redrawn.
     */
    public void updateLikeState(String id) {
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item.getId() != null)
                if (item.getId().equals(id)) {
                    if (VPFeed.hasLike(id)) {
                        item.setLike_count(item.getLike_count() + 1);
                    } else {
                        item.setLike_count(item.getLike_count() - 1);
                    }
                }
        }
    }

    /**
     * Adopts the caller's list object as the backing list, without notifying.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }


    public List getItems() {
        return items;
    }

    /**
     * Announces the new cards as a range that starts after the existing cards plus the header
     * slot. For example, 10 items and a header insert at 11 with length list.size(), which pushes
     * a shown footer down.
     */
    public void appendItems(List<FeedItem> list) {
        int size = items.size();
        int positionStart = size + (hasHeader() ? 1 : 0);
        int length = list.size();
        items.addAll(list);
        notifyItemRangeInserted(positionStart, length);
    }

    public boolean isFooterPosition(int position) {
        if (hasHeader()) {
            return hasFooter() && position == items.size() + 1;
        } else {
            return hasFooter() && position == items.size();
        }
    }

    public int getHeaderLayoutId() {
        return headerLayoutId;
    }

    /**
     * A non-zero layout id adds or replaces the header; 0 removes it. The header always holds
     * position 0, so adding or removing it shifts every other position by one.
     */
    public void setHeaderLayoutId(int headerId) {
        if (headerId != 0) {
            if (!hasHeader()) {
                this.headerLayoutId = headerId;
                hasHeader = true;
                notifyItemInserted(0);
            } else {
                this.headerLayoutId = headerId;
                notifyDataSetChanged();
            }
        } else {
            if (hasHeader()) {
                hasHeader = false;
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * New items go in front, then the list is cut to at most 20, dropping entries from the end.
     * For example, 15 new over 10 old keeps the 15 plus the first 5 old. The list is rebuilt as a
     * new ArrayList, so a list passed to setItems is no longer the backing list.
     */
    public void prependItems(List<FeedItem> list) {
        items.addAll(0, list);
        items = new ArrayList<>(items.subList(0, items.size() <= 20 ? items.size() : 20));
        notifyDataSetChanged();
    }


    public boolean hasHeader() {
        return hasHeader;
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    /**
     * Requires a footer view to have been set at least once. It hides that view, then removes the
     * footer slot.
     */
    public void removeFooter() {
        footerView.setVisibility(View.INVISIBLE);
        setFooterView(null);
    }

    @Override
    public int getItemCount() {
        // Counts the items plus one slot each for a header and a footer that are present.
        return (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0) + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a position to a type by offset. With 4 items and a header, 0 is the header, 1 to 4
        // are cards and 5 is the footer. With no header, position items.size() is the footer and
        // lower positions are cards.
        int itemCount = items.size();
        if (hasHeader()) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                itemCount++;
                if (position == itemCount) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_ITEM;
                }
            }
        } else {
            if (position == itemCount) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(((HeaderHolder) holder).itemView);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooter(((FooterHolder) holder).itemView);
        } else {
            // Shifts card positions back by the header slot before indexing items.
            bindItemHolder(holder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's application context if none was stored.
        if (appContext == null)
            appContext = parent.getContext().getApplicationContext();
        RecyclerView.ViewHolder holder;
        // The header is inflated fresh for each holder, while the footer holder wraps the single
        // footerView instance.
        if (hasHeader() && viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutId(), parent, false);
            holder = new HeaderHolder(headerView);
        } else if (hasFooter() && viewType == TYPE_FOOTER) {
            holder = new FooterHolder(footerView);
        } else {
            holder = createItemHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isStaggeredItem(holder)) {
            setFullSpanIfNeeded(holder, holder.getLayoutPosition());
        }
    }

    /**
     * Plain holders that only tag a view as footer or header for the casts in onBindViewHolder.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
