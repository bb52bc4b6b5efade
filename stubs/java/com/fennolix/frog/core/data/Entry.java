// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What happened: the event name, its app and its sequence number.
 */
public class Entry {

    private final String appId;
    private final String sdkVersion;
    private final long sequence;
    private final String event;
    private final int type;

    public Entry(String appId, String sdkVersion, long sequence, String event, int type) {
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.sequence = sequence;
        this.event = event;
        this.type = type;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("sdkVersion", sdkVersion);
        json.put("sequence", sequence);
        json.put("event", event);
        json.put("type", type);
        return json;
    }
}
