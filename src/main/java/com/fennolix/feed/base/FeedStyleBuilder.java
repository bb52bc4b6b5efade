/*
 * Fluent builder that turns a data model and a theme into a configured feed fragment. Each setter
 * returns the builder so calls can chain. Each build method creates a new fragment, passes it the
 * data model and maps the theme onto one of that fragment's view-type constants.
 */
package com.fennolix.feed.base;

import com.fennolix.FeedDataModel;
import com.fennolix.feed.internal.fragment.AppFeedFragment;
import com.fennolix.feed.internal.fragment.FeedFragment;

public class FeedStyleBuilder {
    private FeedDataModel dataModel;
    /**
     * Defaults to WHITE, so building without setTheme gives the base view type.
     */
    private Theme theme = Theme.WHITE;
    public enum Theme{
        WHITE,
        BLACK,
        WHITE_SOCIAL,
        BLACK_SOCIAL;
    }

    public FeedStyleBuilder setDataModel(FeedDataModel dataModel) {
        this.dataModel = dataModel;
        return this;
    }

    public FeedStyleBuilder setTheme(Theme theme){
        this.theme = theme;
        return this;
    }

    /**
     * Maps WHITE, BLACK, WHITE_SOCIAL and BLACK_SOCIAL to TYPE_BASE, TYPE_DARK, TYPE_SOCIAL and
     * TYPE_MENU. A null theme matches no branch, so no view type is set.
     */
    public AppFeedFragment buildThemeStyle(){
        AppFeedFragment fragment = new AppFeedFragment();
        fragment.setDataModel(dataModel);
        if(theme ==  Theme.WHITE){
            fragment.setViewType(AppFeedFragment.TYPE_BASE);
        }else if(theme ==  Theme.BLACK){
            fragment.setViewType(AppFeedFragment.TYPE_DARK);
        }else if(theme ==  Theme.WHITE_SOCIAL){
            fragment.setViewType(AppFeedFragment.TYPE_SOCIAL);
        }else if(theme ==  Theme.BLACK_SOCIAL){
            fragment.setViewType(AppFeedFragment.TYPE_MENU);
        }

        return fragment;
    }

    /**
     * Uses the same theme-to-type mapping as buildThemeStyle, applied to the FeedFragment
     * constants.
     */
    public FeedFragment buildBadgeStyle(){
        FeedFragment fragment = new FeedFragment();
        fragment.setDataModel(dataModel);
        if(theme ==  Theme.WHITE){
            fragment.setViewType(FeedFragment.TYPE_BASE);
        }else if(theme ==  Theme.BLACK){
            fragment.setViewType(FeedFragment.TYPE_DARK);
        }else if(theme ==  Theme.WHITE_SOCIAL){
            fragment.setViewType(FeedFragment.TYPE_SOCIAL);
        }else if(theme ==  Theme.BLACK_SOCIAL){
            fragment.setViewType(FeedFragment.TYPE_MENU);
        }
        return fragment;
    }

}
