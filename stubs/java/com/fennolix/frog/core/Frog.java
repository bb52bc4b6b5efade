// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core;

import com.fennolix.frog.core.data.IFrogItem;
import com.fennolix.frog.core.impl.DefaultFrogStore;
import com.fennolix.frog.core.impl.DefaultJSONFrogPoster;
import com.fennolix.frog.core.interfaces.IFrog;
import com.fennolix.frog.core.interfaces.IFrogPostPolicy;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The IFrog that FrogBuilder builds. Posts run one at a time on its own thread; each takes at most
 * getPostLimit() of the oldest stored items and drops them from the store only when the server
 * answered 2xx, else they wait for the next post.
 */
class Frog implements IFrog {

    private final DefaultFrogStore store;
    private final DefaultJSONFrogPoster poster;
    private final IFrogPostPolicy policy;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "frog-post");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Items logged since the last post was started.
     */
    private int loggedCount = 0;

    Frog(DefaultFrogStore store, DefaultJSONFrogPoster poster, IFrogPostPolicy policy) {
        this.store = store;
        this.poster = poster;
        this.policy = policy;
    }

    @Override
    public void log(IFrogItem item) {
        log(item, false);
    }

    @Override
    public void log(IFrogItem item, boolean instantly) {
        int storedCount = store.add(item);
        boolean post;
        synchronized (this) {
            loggedCount++;
            post = instantly || policy.shouldPost(storedCount, loggedCount);
            if (post) {
                loggedCount = 0;
            }
        }
        if (post) {
            post();
        }
    }

    @Override
    public void flush() {
        synchronized (this) {
            loggedCount = 0;
        }
        post();
    }

    private void post() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<IFrogItem> items = store.peek(policy.getPostLimit());
                if (!items.isEmpty() && poster.post(items)) {
                    store.remove(items);
                }
            }
        });
    }
}
