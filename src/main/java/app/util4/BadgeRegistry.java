package app.util4;

import android.util.SparseArray;

public final class BadgeRegistry {

    /**
     * Shared static map keyed by int; capacity 5 grows as needed.
     */
    public static final SparseArray<com.google.android.material.badge.a_2> badges = new SparseArray<>(5);
}
