/*
 * Builds one share-target cell by inflating vp_item_share into this RelativeLayout and holding its
 * icon and name child views. All three constructors run the same inflation, so the cell works
 * whether built in code or from XML. ShareItemViewHolder reads the two views through the getters
 * once.
 */
package com.fennolix.feed.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolix.feed.R;
import com.fennolix.feed.widget.ShapedImageView;

/**
 * <p>
 * 描 述：ShareItem的View
 * <p>
 */
public class ShareItemView extends RelativeLayout {

    private ShapedImageView iconView;
    private TextView nameView;

    public ShareItemView(Context context) {
        super(context);
        initView(context);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must happen before the lookups, since both ids live in the inflated layout.
     */
    private void initView(Context context) {
        //填装布局
        inflate(context, R.layout.vp_item_share, this);

        //获取布局对象
        iconView = (ShapedImageView) findViewById(R.id.vp_iv_item_share_icon);
        nameView = (TextView) findViewById(R.id.vp_tv_item_share_name);
    }

    public ShapedImageView getSiIcon() {
        return iconView;
    }

    public TextView getTvName() {
        return nameView;
    }

    /**
     * Replaces only the stored reference; the inflated hierarchy and any holder already built keep
     * the old view.
     */
    public void setSiIcon(ShapedImageView siIcon) {
        this.iconView = siIcon;
    }

    public void setTvName(TextView tvName) {
        this.nameView = tvName;
    }
}
