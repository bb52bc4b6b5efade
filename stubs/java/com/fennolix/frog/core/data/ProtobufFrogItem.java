// Stand-in for the frog event library (com.fennolix.frog), which can't be had here.
package com.fennolix.frog.core.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event item. Its data keeps the order the keys were put in.
 */
public class ProtobufFrogItem implements IFrogItem {

    private final Header header;
    private final Entry entry;
    private final Map<String, String> data = new LinkedHashMap<>();

    public ProtobufFrogItem(Header header, Entry entry) {
        this.header = header;
        this.entry = entry;
    }

    @Override
    public synchronized void put(String key, String value) {
        data.put(key, value);
    }

    @Override
    public synchronized JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("header", header.toJSON());
        json.put("entry", entry.toJSON());
        JSONObject values = new JSONObject();
        for (Map.Entry<String, String> e : data.entrySet()) {
            values.put(e.getKey(), e.getValue());
        }
        json.put("data", values);
        return json;
    }
}
