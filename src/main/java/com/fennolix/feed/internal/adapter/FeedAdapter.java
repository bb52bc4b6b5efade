/*
 * Backs the feed RecyclerView with a list that mixes video items and native ads. bindData puts a
 * new page at the head and trims the list to twenty items, updateData appends a page, and both
 * pass items through AdPreloader.insertAd. Each video row's listeners close over its item and
 * adapter position, so removeItem asks the rows after a removal to rebind. Menus, share sheets and
 * toasts are built from views the FeedListView host supplies, and the host picks which child views
 * act as buttons. User actions are logged to FrogTracker, and the listeners from setCallback and
 * setLoader hear of removals and of bound rows.
 */
package com.fennolix.feed.internal.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.fennolix.VPFeed;
import com.fennolix.data.model.AdItem;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.R;
import com.fennolix.feed.ad.ContentAdView;
import com.fennolix.feed.ad.InstallAdView;
import com.fennolix.feed.base.BaseFeedAdapter;
import com.fennolix.feed.share.ShareTarget;
import com.fennolix.feed.share.ShareTargetAdapter;
import com.fennolix.feed.share.ShareUrlBuilder;
import com.fennolix.feed.load.BlurBgTransform;
import com.fennolix.util.DebugLog;
import com.fennolix.util.DensityUtil;
import com.fennolix.util.FrogTracker;
import com.fennolix.util.FullScreenUtil;
import com.fennolix.util.ScreenUtil;
import com.fennolix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Shows videos and native ads in one list, typing each row by the class of its item. Like and
 * dislike state lives here, keyed by the player's current URL, so it survives rebinding. All
 * popups share the single popupWindow field.
 */
public class FeedAdapter extends BaseFeedAdapter<com.fennolix.data.model.Result<List<FeedItem>>, RecyclerView.ViewHolder> {

    private static final String TAG = "VPFeedAdapter";

    /**
     * Menu views got from the host and kept for reuse. Each get...Menu helper hands the cached
     * view back to the host's create call. shareMenuView and moreMenuView are fetched only while
     * null, so later shows reuse the same view and set its button listeners again.
     */
    private View topMenuView;
    private View bottomMenuView;
    private View moreMenuView;
    private View shareMenuView;
    private View toastView;

    /**
     * Told of a bound row when its player reports state 1 or its network check fires. It may stay
     * null, and both uses check for that.
     */
    private com.fennolix.feed.internal.ViewHolderListener itemListener;
    /**
     * Adapter positions index straight into this list, ad rows included, and each change to it is
     * followed by a matching notify call.
     */
    private List<FeedItem> items = new LinkedList<>();
    /**
     * Liked and disliked video URLs. A URL is in at most one set, because each click handler
     * removes it from the other set before adding it. The sets outlive row recycling, so rebinding
     * a row restores its button state.
     */
    private Set<String> likedUrls = new HashSet<>();
    private Set<String> dislikedUrls = new HashSet<>();
    /**
     * Main-looper handler that delivers removeItem's callback on a later UI-thread message.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Screen width in pixels, read on the first video bind; -1 means not read yet. It is never
     * refreshed, so every row uses the width from that first bind.
     */
    private int screenWidth = -1;
    private Context appContext;
    /**
     * The popup shown most recently. Each show method replaces it, and the button listeners read
     * this field when clicked, so they dismiss whichever popup is current at that moment.
     */
    private com.fennolix.feed.widget.DimPopupWindow popupWindow;
    /**
     * Source of the context, layout flags, menu views and item views used throughout, and the
     * anchor for every bottom popup.
     */
    private FeedListView host;

    private static final int TYPE_CONTENT_AD = 1; // 1: NativeContentAd, 2: NativeAppInstallAd, 3: video
    private static final int TYPE_APP_INSTALL_AD = 2;
    private static final int TYPE_VIDEO = 3;
    /**
     * Cap applied by bindData before ads are inserted; updateData does not apply it.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Given the removed index by removeItem, on a posted main-looper message.
     */
    private com.fennolix.feed.internal.IndexListener removeListener;
    /**
     * Handed unchanged to each bound video view.
     */
    private com.devlin_n.videoplayer.b.e videoListener;

    /**
     * The application context is kept for thumbnail loads. Toasts, dialogs and the Activity casts
     * use host.getContext() instead, which must therefore be an Activity.
     */
    public FeedAdapter(FeedListView host) {
        this.host = host;
        this.appContext = host.getContext().getApplicationContext();
    }

    private TextView findToastMessageView(View view) {
        return host.findToastMessageView(view);
    }

    /**
     * Asks the package manager for every activity that handles a plain-text ACTION_SEND in the
     * default category and wraps each one in a ShareTarget. Returns an empty list when none match.
     */
    private List<ShareTarget> buildShareTargets(Context context) {
        List<ShareTarget> targets = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            targets.add(new ShareTarget(info, context));
        }
        return targets;
    }

    /**
     * Every row's listeners captured its position at bind time, so after the removal
     * notifyItemRangeChanged rebinds all rows from index to the new end. With 10 items and index
     * 3, the size becomes 9 and rows 3 through 8 (count 6) are rebound. An index outside the list
     * throws from LinkedList.remove.
     */
    private void removeItem(int index) {
        items.remove(index);
        int newSize = items.size();
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, newSize - index);
        // Posted rather than called, so the listener runs on a later main-thread message, after
        // this method and its notify calls have returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (removeListener != null) {
                    removeListener.onIndexChanged(index);
                }
            }
        });
    }

    /**
     * Opens the host's share menu as a dimmed popup across the bottom of the host. The listeners
     * are attached again on each call so they close over this item and index.
     */
    private void showShareMenu(View v, final FeedItem item, final int index) {
        if (shareMenuView == null) {
            shareMenuView = getShareMenu();
        }
        // The host may return null. No popup opens then, and the next call asks the host again
        // because the field is still null.
        if (shareMenuView == null) {
            return;
        }
        // The new window replaces the popupWindow field, which the click handlers below read only
        // when they fire.
        popupWindow = new com.fennolix.feed.widget.DimPopupWindow(shareMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(host, Gravity.BOTTOM, 0, 0);
        // Both direct-share buttons pass the same link text from ShareUrlBuilder, plus the item's
        // title, description and thumbnail, to VPFeed.toShareVideo. Only the last argument, 1 or
        // 2, differs. Each handler dismisses the popup first.
        findShareFacebookView(shareMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                VPFeed.toShareVideo(shareMenuView.getContext(), ShareUrlBuilder.buildAppParams(item.getId()), item.getTitle(), item.getDescription(), item.getThumbnail(), 1);
            }
        });
        findShareTwitterView(shareMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                VPFeed.toShareVideo(shareMenuView.getContext(), ShareUrlBuilder.buildAppParams(item.getId()), item.getTitle(), item.getDescription(), item.getThumbnail(), 2);
            }
        });
        // This button opens the grid of share apps.
        findShareMoreAppsView(shareMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                showMoreOptions(item, index);
            }
        });
        findShareCopyLinkView(shareMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                copyLink(item);
            }
        });
    }

    /**
     * Puts the same text the share buttons send, built from the item id, on the clipboard under
     * the label VPFeedVideoUri. It then confirms with a toast that closes after 800 ms.
     */
    private void copyLink(final FeedItem item) {
        ClipboardManager clipboard = (ClipboardManager) host.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("VPFeedVideoUri", ShareUrlBuilder.buildAppParams(item.getId()));
        clipboard.setPrimaryClip(clip);
        showToast(host.getResources().getString(R.string.vp_copy_ok), 800);
    }

    /**
     * Lists the apps that accept a plain-text send and shows them in the share grid when
     * findShareTarget returns null.
     */
    private void showMoreOptions(FeedItem item, int index) {
        List<ShareTarget> targets = buildShareTargets(host.getContext());
        if (findShareTarget(targets, item) == null) {
            showShareGrid(targets, item);
        }
    }

    private View findShareTarget(List<ShareTarget> targets, final FeedItem item) {
        return null;
    }

    private com.fennolix.feed.ad.AdPreloader getAdHelper() {
        return com.fennolix.feed.ad.AdPreloader.getInstance();
    }

    /**
     * Closes the given popup if it is still showing, removes the row at index, then logs the
     * "less" event with the item's id and category.
     */
    private void dislikeItem(final FeedItem item, int index, com.fennolix.feed.widget.DimPopupWindow window) {
        if (window.isShowing()) {
            window.dismiss();
        }
        removeItem(index);
        FrogTracker.trackEvent("/click/video/option/less", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
    }

    /**
     * Only dismisses the popup, shows a toast and logs the event; the list itself is left
     * unchanged.
     */
    private void lookMoreVideos(final FeedItem item, PopupWindow window) {
        if (window.isShowing()) {
            window.dismiss();
        }
        showToast(host.getContext().getResources().getString(R.string.vp_look_more_videos), 800);
        FrogTracker.trackEvent("/click/video/option/more", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
    }

    /**
     * Binds only when the position holds an AdItem, whose ad object must be a NativeAd for the
     * cast. The ad view is then measured for its natural height so it can be given a minimum
     * height.
     */
    private void bindAdHolder(com.fennolix.feed.ad.AdViewHolder holder, int position) {
        if (items.get(position) instanceof AdItem) {
            holder.bind((NativeAd) ((AdItem) items.get(position)).getAdObject());
            final com.fennolix.feed.ad.AdBaseView adView = (com.fennolix.feed.ad.AdBaseView) holder.itemView;
            final NativeAdView nativeAdView = adView.getNativeAdView();
            final View child = nativeAdView.getChildAt(0);
            adView.requestLayout();
            // An exact width with an UNSPECIFIED height makes the child report the height its
            // content needs at the ad view's current width.
            child.measure(View.MeasureSpec.makeMeasureSpec(adView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The minimum heights are set on a later message, after the requested layout. The
            // outer view takes the first child's height. The NativeAdView takes its own first
            // child's height after being measured again. Then the outer view is measured once more
            // with those minimums in place.
            child.post(new Runnable() {
                @Override
                public void run() {
                    adView.setMinimumHeight(child.getMeasuredHeight());
                    nativeAdView.measure(View.MeasureSpec.makeMeasureSpec(adView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    nativeAdView.setMinimumHeight(nativeAdView.getChildAt(0).getMeasuredHeight());
                    adView.measure(View.MeasureSpec.makeMeasureSpec(adView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }
            });
            holder.pause();
        }
    }

    /**
     * Shows msg in the host's toast view, centred on screen.
     */
    private void showToast(String msg, int duration) {
        final Toast toast = Toast.makeText(host.getContext(), msg, Toast.LENGTH_SHORT);
        View view = getToastView();
        toast.setView(view);
        findToastMessageView(view).setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The toast is cancelled duration ms after it shows, so callers passing 800 see it close
        // after 0.8 s instead of running the full short length. new Handler() needs a Looper on
        // the calling thread, and every caller here runs inside a click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /**
     * Logs only when VPFeed.isDebug is set.
     */
    private void logItems(List<FeedItem> items) {
        if (VPFeed.isDebug) {
            for (FeedItem item : items) {
                DebugLog.logDebug(TAG, "video info --> id:[" + item.getId() + "]     category_ID:[" + item.getCategory_id() + "]     -- ");
            }
        }
    }

    /**
     * Fills a grid with the send targets and the link text from ShareUrlBuilder, then shows it as
     * a dimmed popup at the bottom of the host.
     */
    private void showShareGrid(List<ShareTarget> targets, final FeedItem item) {
        View gridView = View.inflate(host.getContext(), R.layout.vp_layout_share_more_app, null);
        RecyclerView recyclerView = (RecyclerView) gridView.findViewById(R.id.vp_rv_share_list);
        ((TextView) gridView.findViewById(R.id.vp_tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // The orientation and span count given here are replaced in the branch below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(host.getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        final ShareTargetAdapter shareAdapter = new ShareTargetAdapter(host.getContext());
        recyclerView.setAdapter(shareAdapter);

        int itemWidth = DensityUtil.dp2px(host.getContext(), 70);
        int screenWidth = DensityUtil.getScreenWidth(host.getContext());
        // Number of 70dp cells that fit across the screen. On a 1080px screen where 70dp is 210px,
        // this is 1080 / 210 = 5 after truncation.
        int numColumns = screenWidth / itemWidth;
        shareAdapter.setTargets(targets);
        shareAdapter.setShareText(ShareUrlBuilder.buildAppParams(item.getId()));
        // More targets than two full rows (over 10 in that example) scroll sideways in two rows.
        // Otherwise the grid is vertical, with one column per fitted cell.
        if (targets.size() > numColumns * 2) {
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            gridLayoutManager.setSpanCount(numColumns);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        popupWindow = new com.fennolix.feed.widget.DimPopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(host, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The find and get helpers that follow only delegate to the host. The host owns the menu,
     * share and toast layouts and decides which child view acts as each button.
     */
    private View findMenuLookMoreView(View view) {
        return host.findMenuLookMoreView(view);
    }

    private View findPopupLessView(View view) {
        return host.findPopupLessView(view);
    }

    private View findMenuFacebookView(View view) {
        return host.findMenuFacebookView(view);
    }

    private View findMenuTwitterView(View view) {
        return host.findMenuTwitterView(view);
    }

    private View findMenuMoreAppsView(View view) {
        return host.findMenuMoreAppsView(view);
    }

    private View findPopupLookMoreView(View view) {
        return host.createTipView(view);
    }

    /**
     * The get...Menu helpers pass the currently cached view, possibly null, to the host and return
     * whatever the host gives back.
     */
    private View getTopMenu() {
        return host.createTopMenuView(topMenuView);
    }

    private View getBottomMenu() {
        return host.createBottomMenuView(bottomMenuView);
    }

    private View getMoreMenu() {
        return host.createMoreMenuView(moreMenuView);
    }

    private View getShareMenu() {
        return host.createShareMenuView(shareMenuView);
    }

    private View findMenuLessView(View view) {
        return host.findMenuLessView(view);
    }

    private View getToastView() {
        return host.createToastView(toastView);
    }

    private View findMenuCopyLinkView(View view) {
        return host.createTipView(view);
    }

    private View findShareFacebookView(View view) {
        return host.findShareFacebookView(view);
    }

    private View findShareTwitterView(View view) {
        return host.findShareTwitterView(view);
    }

    private View findShareMoreAppsView(View view) {
        return host.findShareMoreAppsView(view);
    }

    private View findShareCopyLinkView(View view) {
        return host.findShareCopyLinkView(view);
    }

    /**
     * Only empties the list and refreshes every row; new items arrive through bindData or
     * updateData.
     */
    @Override
    public void loadData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setVideoListener(com.devlin_n.videoplayer.b.e videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Prepends the new page and cuts the list to PAGE_SIZE. It then lets AdPreloader insert ads
     * into the whole list and refreshes every row.
     */
    @Override
    public void bindData(com.fennolix.data.model.Result<List<FeedItem>> data) {
        logItems(data.getData());
        items.addAll(0, data.getData());
        // Removing from the end keeps lower indices stable. With 15 items and a 10-item page the
        // list holds 25. Indices 24 down to 20 are removed, which leaves the 10 new items followed
        // by the first 10 old ones.
        for (int i = items.size()-1; i > PAGE_SIZE-1; i--) {
            items.remove(i);
        }
        getAdHelper().insertAd(null, items);
        notifyDataSetChanged();
    }

    /**
     * Every listener set here captures item and position, so a row must be rebound whenever its
     * position changes.
     */
    private void bindVideoHolder(final FeedItemHolder holder, final int position) {
        // Stores the holder on its own item view.
        holder.itemView.setTag(holder);
        final FeedItem item = items.get(position);
        ((BaseFeedItemView) holder.itemView).setData(item);
        holder.setDescriptionText(item.getTitle());
        holder.getVideoView().s()
                .t().a(item.getSrc())
                .a(holder.getController());
        holder.getVideoView().p();
        holder.getVideoView().setBlackStatusView(host.isVideoViewMode());
        holder.getVideoView().setCheckNetworkListener(new IjkVideoView.b() {
            @Override
            public void a() {
                if (itemListener != null) {
                    itemListener.onViewHolderBound(holder);
                }
            }
        });
        // Read once, on the first video bind, through a cast that needs the host's context to be
        // an Activity.
        if (screenWidth == -1) {
            screenWidth = ScreenUtil.getScreenWidth((Activity) host.getContext());
        }
        holder.getVideoView().getLayoutParams().width = screenWidth;
        // ratio is read as [width, height] and ratio[0] must be non-zero. For [4, 3] at 1080px the
        // height is 1080*3/4 = 810.
        if (host.isVideoAutoHeight()) {
            holder.getVideoView().getLayoutParams().height = screenWidth * item.getRatio()[1] / item.getRatio()[0];
        } else {
            // Without auto height every video is 16:9. At 1080px the height is 1080*9/16 = 607
            // after integer division.
            holder.getVideoView().getLayoutParams().height = screenWidth * 9 / 16;
        }
        holder.getVideoView().setVideoListener(videoListener);
        holder.dimVideo();
        // A recycled holder may still show the expanded share row from its previous item; this
        // puts back the plain share button.
        if (holder.getItemDvShare() != null) {
            holder.getItemDvShare().reset();
            holder.getItemDvShare().setVisibility(View.GONE);
            holder.getShare().setVisibility(View.VISIBLE);
        }
        // getLength is in seconds, so 95 becomes 95000 ms before formatting.
        holder.getController().getDuration().setText(TimeUtil.formatMillis(TimeUnit.SECONDS.toMillis(item.getLength())));
        holder.getController().setProgressBarBlackStyle(host.isVideoViewMode());
        holder.getController().setShowBottomProgress(host.isShowBottomProgress());
        // A new controller listener is made on each bind, so its flag starts false for every bound
        // item.
        holder.getController().setControllerListener(new com.devlin_n.videoplayer.b.b() {
            // Set by state 3. A later state 1, -1 or 6 clears it and shows the menus.
            private boolean[] wasPlaying = new boolean[]{false};

            @Override
            public void a(int playState) {
                // On state 1, if the plain share button is still visible and the expanded row
                // hidden, the two are swapped. After the swap the condition fails, so later
                // state-1 events skip this block until the row is rebound.
                if (playState == 1
                        && holder.getShare() != null
                        && holder.getItemDvShare() != null
                        && holder.getShare().getVisibility() == View.VISIBLE
                        && holder.getItemDvShare().getVisibility() == View.GONE) {
                    holder.getShare().setVisibility(View.GONE);
                    holder.getItemDvShare().expand();
                    // The third child of the expanded row opens the share menu; rows with fewer
                    // children get no handler.
                    if (holder.getItemDvShare().getChildCount() >= 3) {
                        holder.getItemDvShare().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showShareMenu(v, item, position);
                            }
                        });
                    }
                    // Measured on a later message, so the parent of the expanded row is measured
                    // after expand has run.
                    holder.getItemDvShare().post(new Runnable() {
                        @Override
                        public void run() {
                            ((View) holder.getItemDvShare().getParent()).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        }
                    });
                }
                if (playState == 3) {
                    wasPlaying[0] = true;
                }
                if (wasPlaying[0] && (playState == 1 || playState == -1 || playState == 6)) {
                    wasPlaying[0] = false;
                    holder.showMenus();
                }
                // itemListener hears of state 1 here and also from the network-check callback
                // above.
                if (playState == 1 && itemListener != null) {
                    itemListener.onViewHolderBound(holder);
                }
            }

            @Override
            public void a(boolean isPortrait) {
                // Full screen is turned on when the flag is false and off when it is true, on the
                // video view's context, which must be an Activity for the cast.
                FullScreenUtil.setFullScreen((Activity) holder.getVideoView().getContext(), !isPortrait);
            }
        });
        // Marks the thumbnail view with the vp_thumb_loaded_image_view tag set to true.
        holder.getController().getThumb().setTag(R.string.vp_thumb_loaded_image_view, true);
        // The blur transform is used only when masking is on and the id lacks the "yt_" prefix.
        // Otherwise the thumbnail loads untransformed. Both loads use the application context and
        // the same placeholder.
        if (!item.getId().startsWith("yt_") && host.isMaskEnabled()) {
            VPFeed.getVpLoadImage().load(appContext, item.getThumbnail(), R.drawable.vp_placeholder_wh, true, new BlurBgTransform(), holder.getController().getThumb());
        } else {
            VPFeed.getVpLoadImage().load(appContext, item.getThumbnail(), R.drawable.vp_placeholder_wh, true, null, holder.getController().getThumb());
        }
        // Lets code that holds only the controller find its item.
        holder.getController().setTag(R.string.vp_controller_feedItem, item);
        if (!host.isCanLoadMore()) {
            holder.getController().setShowTitleOnlyFullScreen(true);
        }
        // Every bind resets the title to one ellipsized line and hides the expand button, because
        // a recycled row may still be expanded from its previous item.
        if (holder.getDesc() != null) {
            holder.getDesc().setText(item.getTitle());
            holder.getDesc().setMaxLines(1);
            holder.getDesc().setSingleLine(true);
            holder.getDesc().setEllipsize(TextUtils.TruncateAt.END);
            holder.getExpand().setVisibility(View.INVISIBLE);
            // Posted so the title has a Layout. getLayout is null before the TextView is laid out,
            // and the expand button then stays hidden.
            holder.getDesc().post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = holder.getDesc().getLayout();
                    if (layout != null) {
                        int line = layout.getLineCount();
                        if (line > 0) {
                            // the expand button is only offered when the title got truncated
                            int ellipsisCount = layout.getEllipsisCount(line - 1);
                            if(ellipsisCount > 0){
                                holder.getExpand().setVisibility(View.VISIBLE);
                                holder.setDimmed(true);
                                holder.getExpand().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.expandDesc();
                                        holder.showMenus();
                                        FrogTracker.trackEvent("/click/video/expand", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                                    }
                                });
                            } else {
                                holder.getExpand().setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
        }
        // Dimmed on every bind, whether or not the title is truncated.
        holder.setDimmed(true);
        // Like state is looked up by the player's current URL, so rows sharing a URL share that
        // state.
        if (likedUrls.contains(holder.getVideoView().getCurrentUrl())) {
            holder.getLike().setSelected(true);
        } else {
            holder.getLike().setSelected(false);
        }
        if (dislikedUrls.contains(holder.getVideoView().getCurrentUrl())) {
            holder.getDislike().setSelected(true);
        } else {
            holder.getDislike().setSelected(false);
        }
        // Tapping a selected like clears it. Tapping an unselected one first clears any dislike,
        // so like and dislike are never both selected for one URL.
        holder.getLike().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    FrogTracker.trackEvent("/click/video/unlike", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                    v.setSelected(false);
                    likedUrls.remove(holder.getVideoView().getCurrentUrl());
                } else {
                    holder.getDislike().setSelected(false);
                    dislikedUrls.remove(holder.getVideoView().getCurrentUrl());
                    FrogTracker.trackEvent("/click/video/like", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                    v.setSelected(true);
                    likedUrls.add(holder.getVideoView().getCurrentUrl());
                }
                holder.showMenus();
            }
        });
        // Mirrors the like handler with the two sets swapped.
        holder.getDislike().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    dislikedUrls.remove(holder.getVideoView().getCurrentUrl());
                    FrogTracker.trackEvent("/click/video/undislike", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                } else {
                    holder.getLike().setSelected(false);
                    likedUrls.remove(holder.getVideoView().getCurrentUrl());
                    FrogTracker.trackEvent("/click/video/dislike", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                    v.setSelected(true);
                    dislikedUrls.add(holder.getVideoView().getCurrentUrl());
                }
                holder.showMenus();
            }
        });
        holder.getShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logDebug("VPFeedDebug", "VPFeedAdapter->onClick: cliek share");
                showShareMenu(v, item, position);
            }
        });
        holder.getOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host may return null. The field then stays null, so the host is asked again
                // on the next click.
                if (moreMenuView == null) {
                    moreMenuView = getMoreMenu();
                }
                // without a custom bottom menu the anchored popup is used
                if (moreMenuView == null) {
                    showPopupMenu(v, item, position);
                } else {
                    showMenuBelow(v, item, position);
                }
                FrogTracker.trackEvent("/click/video/option", new String[]{"videoId", item.getId(), "categoryId", item.getCategory_id()});
                holder.showMenus();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.showMenus();
            }
        });
        ViewGroup parent = (ViewGroup) holder.getVideoView().getParent();
        for (int i=0;i<parent.getChildCount();i++) { // 避免点击视频时没有展示Menus
            if (!(parent.getChildAt(i) instanceof IjkVideoView)) {
                parent.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.showMenus();
                    }
                });
            }
        }

        // Set after the sibling loop. If the controller is one of the video view's siblings, this
        // listener, which also calls restoreVideo, replaces the one set in that loop.
        holder.getController().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.restoreVideo();
                holder.showMenus();
            }
        });
    }

    /**
     * Picks the host's top or bottom menu from where the option button sits on screen and caches
     * that view in topMenuView or bottomMenuView. The menu then drops from the button's parent so
     * that it overlaps the parent by 10dp.
     */
    private void showPopupMenu(View v, final FeedItem item, final int index) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        View view;
        // items in the lower half of the screen get the menu above them
        if (location[1] >= com.devlin_n.videoplayer.c.f.a(host.getContext(), false) / 2) {
            view = getTopMenu();
            topMenuView = view;
        } else {
            view = getBottomMenu();
            bottomMenuView = view;
        }
        popupWindow = new com.fennolix.feed.widget.DimPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundAlpha(0.7f);
        // Both host menus must provide look-more and less buttons. Their handlers read popupWindow
        // when clicked.
        findPopupLookMoreView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookMoreVideos(item, popupWindow);
            }
        });
        findPopupLessView(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeItem(item, index, popupWindow);
            }
        });
        // Measured here, since the menu content has not been laid out before its first show.
        popupWindow.getContentView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs in both directions, so this is the menu's natural
        // height.
        int measuredHeight = popupWindow.getContentView().getMeasuredHeight();
        int itemHeight = ((View) v.getParent()).getMeasuredHeight();

        // If the menu is 300px, the row 600px and 10dp is 30px, then offset is 870 and becomes
        // -870. showAsDropDown measures from the row's bottom edge, so the popup top sits 270px
        // above the row's top, and its 300px height overlaps the row by 30px.
        int offset = measuredHeight + itemHeight - DensityUtil.dp2px(host.getContext(), 10);
        if (location[1] >= com.devlin_n.videoplayer.c.f.a(host.getContext(), false) / 2) {
            offset = -offset;
        } else {
            // In the upper half the popup starts 10dp above the row's bottom edge, overlapping it
            // by that much.
            offset = -DensityUtil.dp2px(host.getContext(), 10);
        }
        popupWindow.showAsDropDown((View) v.getParent(), 0, offset);
    }

    /**
     * Shows the host's cached more-menu across the bottom of the host and attaches all six
     * handlers again, so they close over this item and index.
     */
    private void showMenuBelow(View v, final FeedItem item, final int index) {
        popupWindow = new com.fennolix.feed.widget.DimPopupWindow(moreMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(host, Gravity.BOTTOM, 0, 0);
        findMenuLookMoreView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookMoreVideos(item, popupWindow);
            }
        });
        findMenuLessView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeItem(item, index, popupWindow);
            }
        });
        findMenuFacebookView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                VPFeed.toShareVideo(moreMenuView.getContext(), ShareUrlBuilder.buildAppParams(item.getId()), item.getTitle(), item.getDescription(), item.getThumbnail(), 1);
            }
        });
        findMenuTwitterView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                VPFeed.toShareVideo(moreMenuView.getContext(), ShareUrlBuilder.buildAppParams(item.getId()), item.getTitle(), item.getDescription(), item.getThumbnail(), 2);
            }
        });
        findMenuMoreAppsView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                showMoreOptions(item, index);
            }
        });
        findMenuCopyLinkView(moreMenuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                copyLink(item);
            }
        });
    }

    @Override
    public void setCallback(com.fennolix.feed.internal.IndexListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void setLoader(com.fennolix.feed.internal.ViewHolderListener listener) {
        this.itemListener = listener;
    }

    /**
     * Runs the new page through insertAd, appends it and notifies only the added range. PAGE_SIZE
     * does not apply here.
     */
    @Override
    public void updateData(com.fennolix.data.model.Result<List<FeedItem>> data) {
        logItems(data.getData());
        // Taken before the append, so the range starts at the old end. 20 rows plus a page that is
        // 8 items long after insertAd gives notifyItemRangeInserted(20, 8). An empty page sends no
        // notification.
        int oldSize = items.size();
        getAdHelper().insertAd(null, data.getData());
        items.addAll(data.getData());
        if (!data.getData().isEmpty()) {
            notifyItemRangeInserted(oldSize, data.getData().size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An AdItem gets one of the two ad types from the class of its ad object. An AdItem holding
     * anything else, and every other item, is typed as a video row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AdItem) {
            if (((AdItem) items.get(position)).getAdObject() instanceof NativeContentAd) {
                return TYPE_CONTENT_AD;
            } else if (((AdItem) items.get(position)).getAdObject() instanceof NativeAppInstallAd) {
                return TYPE_APP_INSTALL_AD;
            }
        }
        return TYPE_VIDEO;
    }

    /**
     * The two checks are independent, so a holder that matches neither is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedItemHolder) {
            bindVideoHolder((FeedItemHolder) holder, position);
        }
        if (holder instanceof com.fennolix.feed.ad.AdViewHolder) {
            bindAdHolder((com.fennolix.feed.ad.AdViewHolder) holder, position);
        }
    }

    /**
     * Ad views are built here, styled by the host's video view mode; video rows use an item view
     * supplied by the host.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (TYPE_APP_INSTALL_AD == type) {
            InstallAdView installAdView = new InstallAdView(parent.getContext(), host.isVideoViewMode());
            holder = new com.fennolix.feed.ad.AdViewHolder(installAdView);
        } else if (TYPE_CONTENT_AD == type) {
            ContentAdView adContentView = new ContentAdView(parent.getContext(), host.isVideoViewMode());
            holder = new com.fennolix.feed.ad.AdViewHolder(adContentView);
        } else {
            BaseFeedItemView itemView = getItemView();
            holder = new FeedItemHolder(itemView);
        }
        return holder;
    }

    private BaseFeedItemView getItemView() {
        return host.getItemView();
    }

    /**
     * Video rows hand their thumbnail view to the image loader's clear. Ad rows have their
     * NativeAdView destroyed, and bindAdHolder binds the item's ad again if the holder is reused.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FeedItemHolder) {
            VPFeed.getVpLoadImage().clear(((FeedItemHolder) holder).getController().getThumb());

        }
        if (holder instanceof com.fennolix.feed.ad.AdViewHolder) {
            ((com.fennolix.feed.ad.AdBaseView) holder.itemView).getNativeAdView().destroy();
        }
    }
}
