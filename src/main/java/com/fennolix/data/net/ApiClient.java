package com.fennolix.data.net;

import android.os.Handler;
import android.os.Looper;

import com.fennolix.data.model.FeedItem;
import com.fennolix.data.model.Result;
import com.fennolix.data.util.Config;
import com.fennolix.data.util.JsonHelper;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit client of the feed API. The base URL is the system property vp.api.url, or
 * Config.API_URL when it is not set. Callbacks run on the main thread.
 */
public class ApiClient {

    public static String userAgent = System.getProperty("http.agent", "Android");

    private static Retrofit retrofit;
    private static String baseUrl;

    public interface FeedService {
        /**
         * Null arguments are left out of the query.
         */
        @GET("feed")
        Call<Result<List<FeedItem>>> getFeed(@Query("app_id") String appId,
                                             @Query("device_id") String deviceId,
                                             @Query("first_load") boolean firstLoad,
                                             @Query("category_id") String categoryId,
                                             @Query("lang") String lang);
    }

    public interface RawService {
        /**
         * A relative url is resolved against the base URL.
         */
        @GET
        Call<ResponseBody> fetchPage(@Url String url,
                                     @Header("Accept-Language") String lang,
                                     @Header("User-Agent") String userAgent);
    }

    /**
     * Built on first use, and again when vp.api.url has changed since.
     */
    private static synchronized Retrofit getRetrofit() {
        String url = System.getProperty("vp.api.url", Config.API_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(JsonHelper.getAdapterGson()))
                    // Retrofit does not detect Android under Robolectric, so post to the main
                    // Looper as Android's default executor does.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }

    public static FeedService getFeedService() {
        return getRetrofit().create(FeedService.class);
    }

    public static RawService getRawService() {
        return getRetrofit().create(RawService.class);
    }
}
