/*
 * Holds two static concurrent maps keyed by Long, one of plain objects and one of MapCallback
 * values.
 */
package app.map;

import callback.MapCallback;

import java.util.concurrent.ConcurrentHashMap;

public final class MapRegistry {
    public static final ConcurrentHashMap<Long, Object> nativeObjectCache = new ConcurrentHashMap<>(2);
    public static final ConcurrentHashMap<Long, MapCallback> callbackCache = new ConcurrentHashMap<>(2);

}
