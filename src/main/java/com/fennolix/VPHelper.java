/*
 * Runs a hidden WebView holding a bundled page that works out video URLs for ids, and collects the
 * page's answers in a static map that callers poll. load asks the page's handle function to parse
 * each id that has no fresh cached answer. It then checks the map on the main-thread handler,
 * first after 300 ms and then every 500 ms, until all ids are answered or the rounds run out. The
 * page calls back through jsCall: HTTPGET has the native side fetch a page and hand it back
 * Base64-encoded, ONRESULT stores a URL, and ONERROR marks the id as failed. init must run before
 * getInstance, which throws until then.
 */
package com.fennolix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennolix.data.net.ApiClient;
import com.fennolix.data.util.Logger;
import com.fennolix.data.model.BaseData;
import com.fennolix.data.model.FeedItem;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class VPHelper {
  private Context context;
  /**
   * Stays null if the constructor's setup throws; load then reports error 1001 instead of using
   * it.
   */
  private WebView webView;
  /**
   * Partial-answer threshold used by the three-argument poll on its last two rounds.
   */
  private static final int MIN_FEED_COUNT = 6;

  private static String TAG = "VPHelper";
  /**
   * One parsed URL with the time it was stored; load reuses it instead of asking the page again
   * while isValid holds.
   */
  private static class VideoData extends BaseData {
    String url;
    long timestamp = System.currentTimeMillis();

    public VideoData(String url) {
      this.url = url;
    }

    /**
     * Fresh for strictly under one hour: stored at t, it is valid at t + 3,599,999 ms and stale
     * from t + 3,600,000 ms on.
     */
    boolean isValid() {
      return System.currentTimeMillis() - timestamp < DateUtils.HOUR_IN_MILLIS;
    }
  }

  /**
   * Main-looper handler for the delayed polls and for WebView calls made from the bridge. It is
   * created last in the constructor's try, so it is also null when WebView setup throws.
   */
  private Handler handler;
  /**
   * Shared by every instance and thread. A missing key means the id is still pending, a null value
   * means the page reported an error, and a VideoData means a URL was found; the polls count keys,
   * so failed ids count as answered.
   */
  private static Map<String, VideoData> TASKS = Collections.synchronizedMap(new HashMap<String, VideoData>());

  private static String jsStringLiteral(String s) {
    StringBuilder sb = new StringBuilder(s.length() + 2);
    sb.append('\'');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    sb.append('\'');
    return sb.toString();
  }

  /**
   * Private; only init calls it. Failures are logged and leave webView and handler null instead of
   * throwing.
   */
  private VPHelper(Context context) {
    this.context = context;
    try {
      webView = new WebView(context);
      webView.getSettings().setJavaScriptEnabled(true);
      // Exposes JsInterface to the page as the global object VPHelper, whose jsCall is the page's
      // only channel back to Java.
      webView.addJavascriptInterface(new JsInterface(context), "VPHelper");
      webView.getSettings().setBlockNetworkImage(true);
      // A plain WebViewClient keeps any navigation inside this WebView instead of handing it to
      // another app.
      webView.setWebViewClient(new WebViewClient());
      webView.loadUrl("file:///android_asset/vp_parse.html");
      handler = new Handler(Looper.getMainLooper());
    } catch (Exception e) {
      Logger.logError(TAG, "init webview fail", e);
    }
  }

  /**
   * Non-static so its handlers can reach the outer webView and handler.
   */
  private class JsInterface {
    private Context mContext;

    /** Instantiate the interface and set the context */
    public JsInterface(Context context) {
      mContext = context;
    }

    /**
     * jsCall
     * typeDesc: LOG
     * {
     *   cmd: "LOG",
     *   params:{}
     * }
     *
     * typeDesc: HTTPGET
     * {
     *   cmd: "HTTPGET",
     *   params:{},
     *   callback: "functionName"
     * }
     *
     * typeDesc: ONRESULT
     * {
     *   cmd: "ONRESULT",
     *   params:{},
     *   callback: "functionName"
     * }
     *
     * typeDesc: ONERROR
     * {
     *   cmd: "ONERROR",
     *   params:{},
     *   callback: "functionName"
     * }
     */
    @JavascriptInterface
    public void jsCall(String msg) {
      // Called by the page on a WebView bridge thread with a JSON string. cmd and params are
      // required, and a missing one ends the call with a logged JSONException; callback is
      // optional, and an unknown cmd does nothing.
      try {
        JSONObject json = new JSONObject(msg);
        String cmd = json.getString("cmd");
        JSONObject params = json.getJSONObject("params");
        String callback = null;
        if (json.has("callback")) {
          callback = json.getString("callback");
        }
        switch (cmd) {
          case "LOG": log(params); break;
          case "HTTPGET": httpGet(params, callback); break;
          case "ONERROR": onError(params, callback); break;
          case "ONRESULT": onResult(params, callback); break;
        }
      } catch (Exception e) {
        Logger.logError(TAG, "jsCall: ", e);
      }
    }

    private void log(JSONObject params) {
      Logger.logDebug(TAG, params.toString());
    }

    /**
     * Stores null under the id, so the poll stops waiting for it but leaves it out of the result
     * map. It then passes params to the named JS function when a callback is given.
     */
    private void onError(final JSONObject params, final String callback) {
      Logger.logError(TAG, params.toString());
      try {
        String id = params.getString("id");
        TASKS.put(id, null);
      } catch (Exception e) {
        Logger.logError(TAG, "onERROR: ", e);
      }
      if (callback != null) {
        // WebView must be called on the main thread, not the JS bridge thread
        handler.post(new Runnable() {
          @Override
          public void run() {
            webView.loadUrl("javascript:" + callback + "(" + jsStringLiteral(params.toString()) + ")");
          }
        });
      }
    }

    /**
     * Stores the URL with the current time under the id and echoes params to the callback. The
     * callback is skipped when it is absent or the literal string "null"; a missing id or url ends
     * the call before anything is stored.
     */
    private void onResult(final JSONObject params, final String callback) {
      Logger.logDebug(TAG, "onResult: " + params);
      try {
        String id = params.getString("id");
        String url = params.getString("url");
        TASKS.put(id, new VideoData(url));
        if (callback != null && !"null".equals(callback)) {
          Logger.logDebug(TAG, "onResult: callback");
          handler.post(new Runnable() {
            @Override
            public void run() {
              webView.loadUrl("javascript:" + callback + "(" + jsStringLiteral(params.toString()) + ")");
            }
          });
        }
      } catch (Exception e) {
        Logger.logError(TAG, "onResult: ", e);
      }
    }

    /**
     * Starts with 3 retries, so one request can be attempted up to four times.
     */
    private void httpGet(final JSONObject params, final String callback) {
      httpGet(params, callback, 3);
    }

    /**
     * The JS callback runs only after a 200 response with a body; if every attempt fails, the page
     * is never called back for this request.
     */
    private void httpGet(final JSONObject params, final String callback, final int retryCount) {
      try {
        final String id = params.getString("id");
        String url = params.getString("url");
        Logger.logDebug(TAG, "do httpGet for id:" + id);

        ApiClient.getRawService().fetchPage(url, "en", ApiClient.userAgent).enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Logger.logDebug(TAG, "do onResponse for id:" + id);
            // Any other status, or a missing body, goes through onFailure so it retries like a
            // network error.
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
              try {
                // The HTML is added to the page's own params and the whole JSON is Base64-encoded,
                // so the result can sit inside the single-quoted JS argument without escaping.
                params.put("html", response.body().string());
                byte[] encoded = Base64.encode(params.toString().getBytes(), Base64.DEFAULT);
                Logger.logError(TAG, "onNext: " + encoded.length);
                if (callback != null) {
                  StringBuilder sb = new StringBuilder(callback);
                  sb.insert(0, "javascript:");
                  sb.append("('");
                  sb.append(new String(encoded));
                  sb.append("')");
                  webView.loadUrl(sb.toString());
                  Logger.logDebug(TAG, "loadUrl  for id:" + id + " url:" + sb.toString());
                }
              } catch (Exception e) {
                Logger.logError(TAG, "onNext: ", e);
              }
            } else {
              onFailure(call, new HttpException(response));
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            Logger.logError(TAG, "onError: ", throwable);
            // Counts down per failure: a first call at 3 retries at 2, 1 and 0, and the call at 0
            // only logs.
            if (retryCount>0) {
              httpGet(params, callback, retryCount-1);
            }
          }
        });
      } catch (Exception e) {
        Logger.logError(TAG, "httpGet: ", e);
      }
    }

  }

  /**
   * Never creates the helper; callers must have called init first or they get a Throwable.
   */
  public static VPHelper getInstance() throws Throwable {
    if (null == instance)
    {
      throw new Throwable("vpHelper is null");
    }
    return instance;
  }

  private static VPHelper instance = null;

  /**
   * Double-checked creation: only the first call builds the helper, and later calls return it and
   * ignore their context.
   */
  public static VPHelper init(Context context) {
    if (instance == null) {
      synchronized (VPHelper.class) {
        if (instance == null) {
          instance = new VPHelper(context);
        }
      }
    }
    return instance;
  }

  /**
   * Call from the main thread, since the WebView calls here are made directly. The poll then makes
   * 21 checks, with retryCount running from 20 down to 0, and the last check lands at 300 + 20 ×
   * 500 = 10,300 ms.
   */
  public void load(final List<String> ids, final IVPCallback callback) {
    if (webView != null) {
      for (String id : ids) {
        VideoData data = TASKS.get(id);
        // Ids with a fresh cached result are not parsed again. Stale ids and ids marked failed are
        // dropped and parsed again, so the poll waits for the new answer.
        if (data != null && data.isValid()) {//判断缓存
          continue;
        }
        TASKS.remove(id);
        webView.loadUrl("javascript:handle(" + jsStringLiteral(id) + ");");
      }
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          checkVideoSrc(ids, callback, 20);
        }
      }, 300);
    } else {
      callback.onError(1001, "no webview");
    }

  }

  /**
   * Sends the same requests as load above, but the poll's partial threshold grows with ids and
   * shrinks with items: MIN_FEED_COUNT - items.size() + ids.size().
   */
  public void load(final List<String> ids,final List<FeedItem> items, final IVPCallback callback) {
    if (webView != null) {
      for (String id : ids) {
        VideoData data = TASKS.get(id);
        if (data != null && data.isValid()) {//判断缓存
          continue;
        }
        TASKS.remove(id);
        webView.loadUrl("javascript:handle(" + jsStringLiteral(id) + ");");
      }
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // With 8 items and 4 ids the threshold is 6 - 8 + 4 = 2, so two answered ids are enough
          // on the last two rounds.
          checkVideoSrc(ids, callback,MIN_FEED_COUNT-items.size()+ids.size(), 20);
        }
      }, 300);
    } else {
      callback.onError(1001, "no webview");
    }

  }




  /**
   * Polls TASKS for the ids, rescheduling itself every 500 ms with one round fewer. A null
   * callback ends polling at once with only a log line.
   */
  private void checkVideoSrc(final List<String> ids, final IVPCallback callback, final int retryCount) {
    if (callback == null) {
      Logger.logError(TAG, "checkVideoSrc: callbackNull");
      return;
    }
    Logger.logDebug(TAG, String.format("checkVideoSrc: TASKS: %d; retryCount: %d", TASKS.size(), retryCount));
    int resultCount = 0;
    boolean allAnswered = true;
     for (String id : ids) {
      // Counts keys, not values, so an id marked failed with null counts as answered; a repeated
      // id counts once per occurrence.
      if (!TASKS.containsKey(id)) {
        allAnswered = false;
      } else {
        resultCount++;
      }
    }
    // Finishes when every id has an answer, or on the last two rounds (retryCount 1 or 0) when at
    // least six have one. With 8 ids and 6 answered at retryCount 1, it returns those found.
    if (allAnswered||(retryCount<=1&&resultCount>=MIN_FEED_COUNT)) {
      Map<String, String> ret = new HashMap<>();
      for (String id : ids) {
        // Only ids with a stored URL go into the result, so failed and still-pending ids are left
        // out and the map can be empty.
        if (TASKS.get(id) != null) {
          ret.put(id, TASKS.get(id).url);
        }
      }
      callback.onResult(ret);
    } else {
      if (retryCount <= 0) {
        // Reached only when round 0 still falls short of the threshold; no later poll is
        // scheduled.
        callback.onError(-1, "timeout");
      } else {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            checkVideoSrc(ids, callback, retryCount-1);
          }
        }, 500);
      }
    }
  }

  /**
   * Same polling as above, but the partial-result threshold is passed in as minAnswered, and
   * retryCount alone counts the remaining rounds.
   */
  private void checkVideoSrc(final List<String> ids, final IVPCallback callback, final int minAnswered,final int retryCount) {
    if (callback == null) {
      Logger.logError(TAG, "checkVideoSrc: callbackNull");
      return;
    }
    Logger.logDebug(TAG, String.format("checkVideoSrc: TASKS: %d; retryCount: %d", TASKS.size(), retryCount));
    int resultCount = 0;
    boolean allAnswered = true;
    for (String id : ids) {
      if (!TASKS.containsKey(id)) {
        allAnswered = false;
      } else {
        resultCount++;
      }
    }
    // Here minAnswered replaces MIN_FEED_COUNT; a threshold of 0 or less lets any count pass on
    // the last two rounds.
    if (allAnswered||(retryCount<=1&&resultCount>=minAnswered)) {
      Map<String, String> ret = new HashMap<>();
      for (String id : ids) {
        if (TASKS.get(id) != null) {
          ret.put(id, TASKS.get(id).url);
        }
      }
      callback.onResult(ret);
    } else {
      if (retryCount <= 0) {
        callback.onError(-1, "timeout");
      } else {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            checkVideoSrc(ids, callback, minAnswered, retryCount-1);
          }
        }, 500);
      }
    }
  }

  /**
   * Results arrive on the main-looper handler. onError gets 1001 on the caller's thread when the
   * WebView is missing, and -1 on timeout; onResult maps each id to its URL, only for ids that
   * have one.
   */
  public interface IVPCallback {

    /**
     * @param errorCode 状态码
     * @param msg 错误信息
     */
    void onError(int errorCode, String msg);

    /**
     * @param result 结果
     */
    void onResult(Map<String, String> result);

  }
}
