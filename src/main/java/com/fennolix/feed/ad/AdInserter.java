package com.fennolix.feed.ad;

import com.google.android.gms.ads.formats.NativeAd;
import com.fennolix.data.model.FeedItem;

import java.util.List;

/**
 * An inserter should insert an Ad object at a
 * certain position in data set, and return the
 * insert position.
 */
public interface AdInserter {

    /**
     * AdPreloader.insertAd returns this value to its caller unchanged.
     */
    int insert(NativeAd ad, List<FeedItem> data);
}
