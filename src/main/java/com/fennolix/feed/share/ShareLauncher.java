package com.fennolix.feed.share;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * <p>
 * 描 述：分享的启动对象
 * <p>
 */
public interface ShareLauncher {


    /**
     * These are the values for the type argument of both share methods: 1 for a feed, 2 for a
     * detail page.
     */
    int TYPE_FEED = 1;
    int TYPE_DETAIL = 2;

    /**
     * 开启分享
     * @param context 上下文中的
     * @param logo 标题的logo
     * @param content 内容方法
     * @param url 分享的最终url
     * @param fromId 来源id
     */
    void shareFromContext(Context context,
                          String logo,
                          String content,
                          String url,
                          String fromId,
                          int type);

    /**
     * 开启分享
     *
     * @param fragment 使用fragment中的
     * @param logo 标题的logo
     * @param content 内容方法
     * @param url 分享的最终url
     * @param fromId 来源id
     */
    void shareFromFragment(Fragment fragment,
                           String logo,
                           String content,
                           String url,
                           String fromId,
                           int type);
}
