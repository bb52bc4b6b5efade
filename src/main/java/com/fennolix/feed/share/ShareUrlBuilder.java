package com.fennolix.feed.share;

import com.fennolix.VPFeedData;

/**
 * <p>
 * 描 述：分享URL的包装
 * <p>
 */
public class ShareUrlBuilder {

    /**
     * 生成APP带的参数
     * @param fromId 需要拼接到参数最后的
     * @return 得到的参数
     */
    public static String buildAppParams(String fromId){
        // The id is appended as it is, so it must already be URL-safe. For example, "abc" ends
        // in "&from_id=abc".
        return "app_id=" + VPFeedData.APP_ID + "&from_id=" + fromId;
    }
}
