/*
 * A FeedItem that also carries an ad as an untyped Object, read and replaced directly.
 */
package com.fennolix.data.model;

public class AdItem extends FeedItem{

    private Object adObject;

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }
}
