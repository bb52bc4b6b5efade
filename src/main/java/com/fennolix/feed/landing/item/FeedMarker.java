/*
 * Empty marker interface with no methods; FeedItemFragment implements it to carry this type.
 */
package com.fennolix.feed.landing.item;

public interface FeedMarker {
}
