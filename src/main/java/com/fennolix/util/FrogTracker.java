/*
 * Builds analytics items and hands them to a shared frog-core instance for storage and batched
 * posting. init must run first to create that instance; until then, events are built but dropped.
 * Each item gets the cached header, the app ID, the SDK version and the next sequence number. The
 * trackEvent overloads copy parameters into the item and log it on a fresh thread, calling
 * log(item, true) when instantly is set. flush forwards to the instance when it exists.
 */
package com.fennolix.util;

import android.content.Context;

import com.fennolix.VPFeedData;
import com.fennolix.frog.core.FrogBuilder;
import com.fennolix.frog.core.data.Entry;
import com.fennolix.frog.core.data.Header;
import com.fennolix.frog.core.data.IFrogItem;
import com.fennolix.frog.core.data.ProtobufFrogItem;
import com.fennolix.frog.core.impl.DefaultFrogStore;
import com.fennolix.frog.core.impl.DefaultJSONFrogPoster;
import com.fennolix.frog.core.interfaces.IFrog;
import com.fennolix.frog.core.interfaces.IFrogPostPolicy;
import com.fennolix.frog.utils.FrogHelper;

import java.util.Map;

/**
 * Frog 事件追踪，基于 frog-core 实现事件打点和批量上报
 */
public class FrogTracker {

    /**
     * Null until init; readers copy it to a local first, so the null check and the call use the
     * same instance.
     */
    private static IFrog frog;
    private static Header header;
    /**
     * Starts at 0, so the first item gets 1; nextSequence is synchronized so concurrent items
     * never share a number.
     */
    private static long sequence = 0L;

    /**
     * 创建 FrogItem
     */
    public static IFrogItem createItem(String eventName) {
        // Builds the header on first use, which needs VPFeedData.getContext.
        Header h = getHeader();
        Entry e = new Entry(VPFeedData.APP_ID, ScreenUtil.SDK_VERSION, nextSequence(), eventName, 0);
        return new ProtobufFrogItem(h, e);
    }

    /**
     * 获取 IFrog 实例
     */
    public static IFrog getFrog() {
        return frog;
    }

    /**
     * 初始化 Frog 实例
     */
    public static void init(final Context context, String url) {
        // Each call builds a new instance and replaces the previous one.
        frog = new FrogBuilder()
            .frogStore(new DefaultFrogStore(context))
            .frogPoster(new DefaultJSONFrogPoster(url))
            .frogPostPolicy(new IFrogPostPolicy() {
                @Override
                public int getPostLimit() {
                    return 150;
                }

                @Override
                public boolean shouldPost(int storedCount, int loggedCount) {
                    // Posting is requested once either count reaches 100. The post limit returned
                    // is 150.
                    return storedCount >= 100 || loggedCount >= 100;
                }
            })
            .build(context);
    }

    /**
     * 触发事件 - 带参数
     *
     * @param eventName 事件名
     * @param params 参数
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params, false);
    }

    public static void trackEvent(String eventName, Map<String, String> params, final boolean instantly) {
        // Null params are allowed and add nothing.
        final IFrogItem item = createItem(eventName);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                item.put(entry.getKey(), entry.getValue());
            }
        }
        // A new thread per event keeps storage and posting work off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IFrog f = frog;
                if (f != null) {
                    if (instantly) {
                        f.log(item, true);
                    } else {
                        f.log(item);
                    }
                }
            }
        }).start();
    }

    /**
     * 触发事件 - 无参数
     *
     * @param eventName 事件名
     */
    public static void trackEvent(String eventName) {
        trackEvent(eventName, false);
    }

    /**
     * 触发事件 - 无参数
     *
     * @param eventName 事件名
     */
    public static void trackEvent(String eventName, boolean instantly) {
        trackEvent(eventName, instantly, new String[]{});
    }

    /**
     * 触发事件 - 可变参数
     *
     * @param eventName 事件名
     * @param params 参数
     */
    public static void trackEvent(String eventName, String... params) {
        trackEvent(eventName, false, params);
    }

    public static void trackEvent(final String eventName, final boolean instantly, final String... params) {
        final IFrogItem item = createItem(eventName);
        // Reads params as key/value pairs and drops an odd trailing key, so ("a", "1", "b") stores
        // only a=1.
        for (int i = 0; i < params.length - 1; i += 2) {
            item.put(params[i], params[i + 1]);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                IFrog f = frog;
                if (f != null) {
                    if (instantly) {
                        f.log(item, true);
                    } else {
                        f.log(item);
                    }
                }
            }
        }).start();
    }

    /**
     * 立即 flush
     */
    public static void flush() {
        IFrog f = frog;
        if (f != null) {
            f.flush();
        }
    }

    /**
     * 创建 FrogHeader
     */
    public static void createHeader() {
        // Each call replaces the cached header.
        header = FrogHelper.createHeader(VPFeedData.getContext(), 0, "1.0", "channel");
    }

    static Header getHeader() {
        if (header == null) {
            createHeader();
        }
        return header;
    }

    private static synchronized long nextSequence() {
        sequence++;
        return sequence;
    }
}
