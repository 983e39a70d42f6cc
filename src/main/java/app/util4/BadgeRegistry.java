/*
 * Shares badge drawables app-wide in one static sparse array keyed by int, presized for five
 * entries.
 */
package app.util4;

import android.util.SparseArray;

import com.google.android.material.badge.BadgeDrawable;

public final class BadgeRegistry {

    public static final SparseArray<BadgeDrawable> badges = new SparseArray<>(5);
}
