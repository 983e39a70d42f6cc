package l7;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class b_2 {
    /**
     * Arrays.asList returns a fixed-size list backed by the array.
     */
    public static final List j0(Object[] objects) {
        List asList = Arrays.asList(objects);
        Intrinsics.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }

    public static Object[] k0(Object[] src, Object[] dest, int dStart, int sStart, int sEnd, int batch) {
        // Bits of the mask select default values for omitted arguments.
        if ((batch & 2) != 0) {
            dStart = 0;
        }
        if ((batch & 4) != 0) {
            sStart = 0;
        }
        if ((batch & 8) != 0) {
            sEnd = src.length;
        }
        Intrinsics.checkNotNullParameter(src, "<this>");
        // Copies sEnd - sStart elements. For example, sStart 1 and sEnd 4 copy three elements into
        // dest, starting at dStart.
        System.arraycopy(src, sStart, dest, dStart, sEnd - sStart);
        return dest;
    }

    public static final <T> List<T> l0(T[] arr) {
        int length = arr.length;
        // Empty, single-element and larger arrays take separate branches. Only the last copies the
        // elements into a new ArrayList.
        return length != 0 ? length != 1 ? ArraysKt.toMutableList(arr) : CollectionsKt.listOf(arr[0]) : CollectionsKt.emptyList();
    }
}
