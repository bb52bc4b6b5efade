/*
 * Inserts a native ad, wrapped in an AdItem, into a feed list in place and returns its position,
 * or -1 for a null or empty list.
 */
package com.fennolix.feed.ad;

import com.google.android.gms.ads.formats.NativeAd;
import com.fennolix.data.model.AdItem;
import com.fennolix.data.model.FeedItem;

import java.util.List;

public class ListAdInserter implements AdInserter {


    @Override
    public int insert(NativeAd nativeAd, List<FeedItem> feedItems) {
        int index = 1;
        if (feedItems == null || feedItems.size() == 0) {
            index = -1;
        } else {
            AdItem adItem = new AdItem();
            adItem.setAdObject(nativeAd);
            // With three or more items the ad becomes the second entry; otherwise it is appended,
            // so two items give index 2.
            if (feedItems.size() >= 3) {
                feedItems.add(1, adItem);
            } else {
                feedItems.add(adItem);
                index = feedItems.size() - 1;
            }
        }
        return index;
    }
}
