package com.fennolix;

/**
 * The feed lists' data source.
 */
public class FeedDataModel {

    public void load(String categoryId, String lang, IVPFeedCallback callback) {
        VPFeedData.load(categoryId, lang, callback);
    }
}
