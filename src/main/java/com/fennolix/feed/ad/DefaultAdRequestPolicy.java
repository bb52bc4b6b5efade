/*
 * Asks for both app-install and content native ads by combining both flags.
 */
package com.fennolix.feed.ad;

public class DefaultAdRequestPolicy implements AdRequestPolicy {
    @Override
    public int getFlags() {
        return FLAG_INSTALL | FLAG_CONTENT;
    }
}
