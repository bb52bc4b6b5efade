/*
 * Fetches one feed page through ApiClient and fills in missing video sources before answering.
 * load needs init to have stored APP_ID and the context first. Its Retrofit callback checks the
 * HTTP status and the Result code, marks the first load done and passes the page to resolveSrc.
 * resolveSrc gathers the ids of items with an empty src and, if there are any, asks VPHelper for
 * them. deliver then sets the returned sources and drops the items still lacking one. Failures
 * reach the callback's onError, and good pages reach onFeedLoad, possibly after VPHelper answers.
 */
package com.fennolix;

import android.content.Context;
import android.text.TextUtils;

import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.data.net.ApiClient;
import com.fennolix.data.util.DeviceId;
import com.fennolix.data.util.Logger;
import com.fennolix.util.FirstLoadPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads feed pages from the feed API and resolves missing video sources through VPHelper.
 */
public class VPFeedData {

    private static final String TAG = "VPFeedData";

    public static String APP_ID;
    public static String ADMOB_APP_ID;
    public static String ADMOB_UNIT_ID;
    public static boolean isDebug = false;
    /**
     * True once init has run. AdPreloader waits for it.
     */
    public static boolean inited = false;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, String appId, String admobAppId, String admobUnitId) {
        // Keeps the application context, so the static field does not hold on to an Activity.
        VPFeedData.context = context.getApplicationContext();
        APP_ID = appId;
        ADMOB_APP_ID = admobAppId;
        ADMOB_UNIT_ID = admobUnitId;
        inited = true;
    }

    /**
     * Asks for one page. Empty categoryId and lang are left out of the request.
     */
    public static void load(String categoryId, String lang, final IVPFeedCallback callback) {
        // first_load stays true until some page succeeds, because markLoaded runs only after a
        // good response. Empty ids become null, so ApiClient leaves them out of the query.
        ApiClient.getFeedService().getFeed(APP_ID, DeviceId.deviceId, FirstLoadPrefs.isFirstLoad(context),
                TextUtils.isEmpty(categoryId) ? null : categoryId,
                TextUtils.isEmpty(lang) ? null : lang)
                .enqueue(new Callback<Result<List<FeedItem>>>() {
                    @Override
                    public void onResponse(Call<Result<List<FeedItem>>> call, Response<Result<List<FeedItem>>> response) {
                        if (!response.isSuccessful()) {
                            Logger.logError(TAG, "load: http " + response.code());
                            // A non-2xx status, such as 404, reaches onError as an HttpException
                            // that carries the response.
                            callback.onError(new HttpException(response));
                            return;
                        }
                        Result<List<FeedItem>> result = response.body();
                        // A missing body or any nonzero code counts as an error. For example, code
                        // 3 with msg "bad" gives the message "code 3: bad".
                        if (result == null || result.getCode() != 0) {
                            String msg = result == null ? "empty body" : "code " + result.getCode() + ": " + result.getMsg();
                            Logger.logError(TAG, "load: " + msg);
                            callback.onError(new Throwable(msg));
                            return;
                        }
                        FirstLoadPrefs.markLoaded(context);
                        // An absent list becomes an empty one, so resolveSrc and deliver can
                        // iterate it. An empty page reaches onFeedLoad with no items.
                        if (result.getData() == null) {
                            result.setData(new ArrayList<FeedItem>());
                        }
                        resolveSrc(result, callback);
                    }

                    @Override
                    public void onFailure(Call<Result<List<FeedItem>>> call, Throwable throwable) {
                        Logger.logError(TAG, "load: ", throwable);
                        callback.onError(throwable);
                    }
                });
    }

    private static void resolveSrc(final Result<List<FeedItem>> result, final IVPFeedCallback callback) {
        List<String> ids = new ArrayList<>();
        // Only items whose src is null or empty need resolving. If none do, the result is
        // delivered as it is, without VPHelper.
        for (FeedItem item : result.getData()) {
            if (TextUtils.isEmpty(item.getSrc())) {
                ids.add(item.getId());
            }
        }
        if (ids.isEmpty()) {
            callback.onFeedLoad(result);
            return;
        }
        VPHelper helper;
        try {
            // Any Throwable from getInstance is caught, so the page is still delivered, minus its
            // items that have no src.
            helper = VPHelper.getInstance();
        } catch (Throwable e) {
            Logger.logError(TAG, "resolveSrc: ", e);
            deliver(result, Collections.<String, String>emptyMap(), callback);
            return;
        }
        // The answer maps item ids to sources, which deliver looks up by id.
        helper.load(ids, result.getData(), new VPHelper.IVPCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                // On a VPHelper error (e.g. timeout) the unresolved items are dropped and the rest delivered.
                Logger.logError(TAG, "resolveSrc: " + errorCode + " " + msg);
                deliver(result, Collections.<String, String>emptyMap(), callback);
            }

            @Override
            public void onResult(Map<String, String> srcs) {
                deliver(result, srcs, callback);
            }
        });
    }

    /**
     * Gives the resolved items their src and leaves out those still without one.
     */
    private static void deliver(Result<List<FeedItem>> result, Map<String, String> srcs, IVPFeedCallback callback) {
        // Example: items a (src "x"), b and c (no src) with srcs {b: "y"} give [a, b with src
        // "y"], and c is dropped. Order is kept, and the items are changed in place.
        List<FeedItem> items = new ArrayList<>();
        for (FeedItem item : result.getData()) {
            if (TextUtils.isEmpty(item.getSrc())) {
                String src = srcs.get(item.getId());
                if (TextUtils.isEmpty(src)) {
                    continue;
                }
                item.setSrc(src);
            }
            items.add(item);
        }
        // The same result object goes on, with its list replaced by the filtered one.
        result.setData(items);
        callback.onFeedLoad(result);
    }
}
