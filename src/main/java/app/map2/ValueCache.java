/*
 * Holds one untyped store whose type depends on the constructor: a map, a list, or a Context.
 * checkRemote treats the store as a Context and asks a server whether a body is accepted. getFloat
 * treats it as a map of maps whose values are float arrays. A lazily created shared instance is
 * also provided.
 */
package app.map2;

import app.device.AuthConfig;
import app.device.DeviceUtil;
import app.util.constants.Constants;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class ValueCache {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    public static volatile ValueCache instance = null;
    public Object store = null;

    /**
     * Type 1 gives a HashMap, type 3 leaves store null, and any other type gives an ArrayList.
     */
    public ValueCache(int type) {
        if (type != 1) {
            if (type != 3) {
                store = null;
                store = new ArrayList<>();
                return;
            }
            return;
        }
        store = new HashMap<>();
    }

    /**
     * checkRemote needs an instance built this way, since it casts store to Context.
     */
    public ValueCache(Context context) {
        store = context;
    }

    public static ValueCache getInstance() {
        if (instance == null) {
            synchronized (ValueCache.class) {
                if (instance == null) {
                    // The shared instance is created with type 0, so its store is an ArrayList.
                    instance = new ValueCache(0);
                }
            }
        }
        return instance;
    }

    /**
     * An empty body returns true without any request. An empty server reply returns false.
     * Otherwise the result is true only when the reply's "response" field is 1. Any exception,
     * including a reply without that field, returns true.
     */
    public final boolean checkRemote(String body, String extra) {
        if (TextUtils.isEmpty(body)) {
            return true;
        }
        int level = Constants.DEFAULT;
        int responseCode;
        try {
            TextUtils.isEmpty(extra);
            String postRequest = DeviceUtil.postRequest((Context) store, AuthConfig.getBaseUrl() + "p/1/r", body, false, false);
            if (TextUtils.isEmpty(postRequest)) {
                return false;
            }
            responseCode = new JSONObject(postRequest).getInt("response");
        } catch (Throwable th) {
            int errorLevel = Constants.DEFAULT;
            return true;
        }
        return responseCode == 1;
    }

    /**
     * Reads a two-level map: key selects an inner map, and name selects a float array whose first
     * element is returned. A missing key or name, a null inner map or array, or an empty array all
     * give Float.NaN.
     */
    public final float getFloat(Object key, String name) {
        if (!((HashMap) store).containsKey(key)) {
            return Float.NaN;
        }
        HashMap hashMap = (HashMap) ((HashMap) store).get(key);
        if (hashMap != null && hashMap.containsKey(name)) {
            float[] values = (float[]) hashMap.get(name);
            if (values == null) {
                return Float.NaN;
            }
            if (values.length > 0) {
                return values[0];
            }
        }
        return Float.NaN;
    }
}
