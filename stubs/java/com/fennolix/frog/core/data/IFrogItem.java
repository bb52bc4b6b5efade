// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event: a header, an entry and the event's key/value data.
 */
public interface IFrogItem {

    void put(String key, String value);

    /**
     * {"header":{...},"entry":{...},"data":{key:value,...}}
     */
    JSONObject toJSON() throws JSONException;
}
