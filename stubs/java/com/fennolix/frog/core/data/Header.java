// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app an event comes from. Built by FrogHelper.createHeader.
 */
public class Header {

    private final String model;
    private final String osVersion;
    private final int sdkInt;
    private final String packageName;
    private final int userId;
    private final String appVersion;
    private final String channel;

    public Header(String model, String osVersion, int sdkInt, String packageName, int userId,
                  String appVersion, String channel) {
        this.model = model;
        this.osVersion = osVersion;
        this.sdkInt = sdkInt;
        this.packageName = packageName;
        this.userId = userId;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("model", model);
        json.put("osVersion", osVersion);
        json.put("sdkInt", sdkInt);
        json.put("packageName", packageName);
        json.put("userId", userId);
        json.put("appVersion", appVersion);
        json.put("channel", channel);
        return json;
    }
}
