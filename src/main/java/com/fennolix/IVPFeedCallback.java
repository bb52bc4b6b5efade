package com.fennolix;

import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;

import java.util.List;

/**
 * Answer of one feed page load, on the main thread.
 */
public interface IVPFeedCallback {

    void onError(Throwable throwable);

    void onFeedLoad(Result<List<FeedItem>> result);
}
