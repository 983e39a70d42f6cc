/*
 * Java versions of Kotlin array helpers that keep Kotlin's null checks: a list view over an array,
 * a range copy whose omitted arguments are picked by a bit mask, and a size-dependent conversion
 * to a list.
 */
package l7;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class ArrayHelpers {
    /**
     * Arrays.asList returns a fixed-size list backed by the array.
     */
    public static final List asList(Object[] objects) {
        List asList = Arrays.asList(objects);
        Intrinsics.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }

    /**
     * Bit 2 resets dStart to 0, bit 4 resets sStart to 0 and bit 8 sets sEnd to src.length; for
     * example, mask 14 copies all of src to the start of dest.
     */
    public static Object[] copyInto(Object[] src, Object[] dest, int dStart, int sStart, int sEnd, int defaultMask) {
        // Bits of the mask select default values for omitted arguments.
        if ((defaultMask & 2) != 0) {
            dStart = 0;
        }
        if ((defaultMask & 4) != 0) {
            sStart = 0;
        }
        if ((defaultMask & 8) != 0) {
            sEnd = src.length;
        }
        Intrinsics.checkNotNullParameter(src, "<this>");
        // Copies sEnd - sStart elements. For example, sStart 1 and sEnd 4 copy three elements into
        // dest, starting at dStart.
        System.arraycopy(src, sStart, dest, dStart, sEnd - sStart);
        return dest;
    }

    public static final <T> List<T> toList(T[] arr) {
        int length = arr.length;
        // Empty, single-element and larger arrays take separate branches. Only the last copies the
        // elements into a new ArrayList.
        return length != 0 ? length != 1 ? ArraysKt.toMutableList(arr) : CollectionsKt.listOf(arr[0]) : CollectionsKt.emptyList();
    }
}
