/*
 * Gson access point with two lazily built instances. The plain one is used only to serialize. The
 * adapter one is rebuilt whenever a deserializer is registered and is used by every parse method.
 * The parse methods differ only in input (String or JsonElement) and target (Class or Type). Each
 * logs a parse failure and returns null instead of throwing. The getString helpers read one string
 * member and fall back to a default.
 */
package com.fennolix.data.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

public class JsonHelper {

    /**
     * Both builders live for the whole process. adapterBuilder collects every registered
     * deserializer, while plainBuilder is never configured.
     */
    private static final GsonBuilder adapterBuilder = new GsonBuilder();
    private static final GsonBuilder plainBuilder = new GsonBuilder();

    private static Gson plainGson;
    private static Gson adapterGson;

    private static String TAG = "GsonHelper";

    /**
     * Builds the plain Gson on first use under the class lock, then returns the stored instance.
     */
    public static Gson getGson() {
        if (plainGson != null) return plainGson;

        synchronized (JsonHelper.class) {
            if (plainGson == null) plainGson = plainBuilder.create();
        }

        return plainGson;
    }

    /**
     * Adds to the shared builder and rebuilds adapterGson at once, so parses started afterward see
     * every deserializer registered so far. A Gson fetched earlier keeps the older set.
     */
    public static <T> void registerTypeAdapter(Class<T> typeClass, JsonDeserializer<T> deserializer) {
        synchronized(JsonHelper.class) {
            adapterBuilder.registerTypeAdapter(typeClass, deserializer);
            adapterGson = adapterBuilder.create();
        }
    }

    public static Gson getAdapterGson() {
        if (adapterGson != null) return adapterGson;

        synchronized (JsonHelper.class) {
            if (adapterGson == null) adapterGson = adapterBuilder.create();
        }
        return adapterGson;
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Only JsonSyntaxException is caught. It is logged through Logger, which stays silent unless
     * debug is on, and null is returned; other runtime exceptions still propagate.
     */
    public static <T> T fromJson3(String json, Class<T> clazz) {
        T result = null;
        try {
            result = getAdapterGson().fromJson(json, clazz);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    public static <T> T fromJson5(JsonElement json, Class<T> clazz) {
        T result = null;
        try {
            result = getAdapterGson().fromJson(json, clazz);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    public static <T> T fromJson2(String json, Type type) {
        T result = null;
        try {
            result = getAdapterGson().fromJson(json, type);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    public static <T> T fromJson4(JsonElement json, Type type) {
        T result = null;
        try {
            result = getAdapterGson().fromJson(json, type);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    /**
     * Same as fromJson5, except that it catches every Exception, including ones thrown by
     * registered deserializers, and returns null.
     */
    public static <T> T fromJsonSafe(JsonElement json, Class<T> clazz) {
        T result = null;
        try {
            result = getAdapterGson().fromJson(json, clazz);
        } catch (Exception err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    /**
     * The list's element type comes from the Type argument and is not checked against T.
     */
    public static <T> List<T> listFromJson(String json, Type type) {
        List<T> result = null;
        try {
            result = getAdapterGson().fromJson(json, type);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    public static <T> List<T> listFromJson(JsonElement json, Type type) {
        List<T> result = null;
        try {
            result = getAdapterGson().fromJson(json, type);
        } catch (JsonSyntaxException err) {
            Logger.logError(TAG, err.toString());
        }
        return result;
    }

    public static String getString(JsonElement object, String key, String defaultValue) {
        // Needs a JSON object: getAsJsonObject throws IllegalStateException for arrays, primitives
        // or JSON null.
        return getString(object.getAsJsonObject(), key, defaultValue);
    }

    /**
     * The member's string, or defaultValue when the member is absent or JSON null.
     */
    public static String getString(JsonObject object, String key, String defaultValue) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        // A member that is a JSON object makes getAsString throw. Numbers and booleans come back
        // in their text form.
        return element.getAsString();
    }

}
