// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core;

import android.content.Context;

import com.fennolix.frog.core.impl.DefaultFrogStore;
import com.fennolix.frog.core.impl.DefaultJSONFrogPoster;
import com.fennolix.frog.core.interfaces.IFrog;
import com.fennolix.frog.core.interfaces.IFrogPostPolicy;

/**
 * Builds an IFrog from a store, a poster and a post policy.
 */
public class FrogBuilder {

    private DefaultFrogStore store;
    private DefaultJSONFrogPoster poster;
    private IFrogPostPolicy policy;

    public FrogBuilder frogStore(DefaultFrogStore store) {
        this.store = store;
        return this;
    }

    public FrogBuilder frogPoster(DefaultJSONFrogPoster poster) {
        this.poster = poster;
        return this;
    }

    public FrogBuilder frogPostPolicy(IFrogPostPolicy policy) {
        this.policy = policy;
        return this;
    }

    public IFrog build(Context context) {
        return new Frog(store, poster, policy);
    }
}
