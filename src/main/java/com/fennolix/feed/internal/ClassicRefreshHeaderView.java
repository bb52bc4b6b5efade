/*
 * Header view for a pull-to-refresh list that reacts to RefreshTrigger callbacks. onStart records
 * the height to compare against, and onMove hides the icon and tracks whether a released pull has
 * passed that height. onRefresh shows the icon and spins it, and onComplete or onReset stops it
 * and hides it. Every constructor inflates a layout and caches the icon, the shadow and a rotate
 * animation that is reused across refreshes.
 */
package com.fennolix.feed.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennolix.feed.R;
import com.fennolix.feed.widget.irecyclerview.RefreshTrigger;

public class ClassicRefreshHeaderView extends FrameLayout implements RefreshTrigger {

    private boolean triggered = false;
    private ImageView refreshIcon;
    private ImageView shadowView;
    private Animation rotateAnimation;
    private int triggerHeight;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // findViewById returns null when the inflated layout has no view with that id; shadowView
        // is null-checked at each use and refreshIcon is not.
        inflate(context, R.layout.vp_layout_irecyclerview_classic_refresh_header_view, this);
        refreshIcon = (ImageView) findViewById(R.id.vp_iv_header_refresh);
        shadowView = (ImageView) findViewById(R.id.vp_iv_shadow);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.vp_rotate_always);
    }

    public ClassicRefreshHeaderView(LoadMoreFooterView.Theme theme, Context context) {
        super(context, null, 0);
        // Picks the layout by theme. Theme must be non-null, because switching on a null enum
        // throws NullPointerException.
        switch (theme) {
            case WHITE:
                inflate(context, R.layout.vp_layout_irecyclerview_classic_refresh_header_view, this);
                break;
            case BLACK:
                inflate(context, R.layout.vp_layout_irecyclerview_b_classic_refresh_header_view, this);
                break;
        }
        refreshIcon = (ImageView) findViewById(R.id.vp_iv_header_refresh);
        shadowView = (ImageView) findViewById(R.id.vp_iv_shadow);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.vp_rotate_always);
    }

    @Override
    public void onRefresh() {
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
        refreshIcon.setVisibility(View.VISIBLE);
        // Clearing first makes startAnimation restart the shared rotation from its beginning, even
        // if an earlier run is still attached.
        refreshIcon.clearAnimation();
        refreshIcon.startAnimation(rotateAnimation);
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        this.triggerHeight = headerHeight;
    }

    @Override
    public void onMove(boolean isUnderTouch, boolean triggered, int headerHeight) {
        // Any movement stops the spin, and while the finger is still down nothing else changes.
        refreshIcon.clearAnimation();
        if (!isUnderTouch) {
            refreshIcon.setVisibility(View.INVISIBLE);
            if (shadowView != null) {
                shadowView.setVisibility(View.INVISIBLE);
            }
            // Track whether the pull has passed the height recorded in onStart
            if (headerHeight > triggerHeight) {
                if (!this.triggered) {
                    this.triggered = true;
                }
            } else {
                if (this.triggered) {
                    this.triggered = false;
                }
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        triggered = false;
        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReset() {
        triggered = false;
        // GONE here also removes the icon from layout, unlike the INVISIBLE used in onComplete.
        refreshIcon.setVisibility(View.GONE);
        refreshIcon.clearAnimation();
    }
}
