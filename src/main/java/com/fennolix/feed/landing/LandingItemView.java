/*
 * Card view for the landing list. Every constructor chains to the three-argument one, which
 * inflates the card layout into this RelativeLayout so ItemHolder can find its child views.
 */
package com.fennolix.feed.landing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fennolix.feed.R;

public class LandingItemView extends RelativeLayout{

    public LandingItemView(Context context) {
        this(context,null,0);
    }

    public LandingItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LandingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vp_item_land,this);
    }
}
