/*
 * Java form of Kotlin's joinTo. It writes the prefix, the elements with separators, an optional
 * truncation marker and the suffix into any Appendable, and returns that same buffer. Checked
 * IOExceptions from append are rethrown unchanged through sneakyThrow, so the method declares
 * none.
 */
package l7;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class IterableHelpers {
    /**
     * A negative limit means no limit. After limit elements, truncated and then suffix are
     * appended and the rest is skipped. For example, [a, b, c] with ", ", "[", "]", limit 2 and
     * "..." gives "[a, b, ...]".
     */
    public static final <T, A extends Appendable> A joinTo(Iterable<? extends T> collection,
                                                       A buffer,
                                                       CharSequence separator,
                                                       CharSequence prefix,
                                                       CharSequence suffix,
                                                       int limit,
                                                       CharSequence truncated,
                                                       Function1<? super T, ? extends CharSequence> function) {
        try {
            // Only separator, prefix, suffix and truncated are null-checked; the failure message
            // for suffix names it postfix.
            Intrinsics.checkNotNullParameter(separator, "separator");
            Intrinsics.checkNotNullParameter(prefix, "prefix");
            Intrinsics.checkNotNullParameter(suffix, "postfix");
            Intrinsics.checkNotNullParameter(truncated, "truncated");
            buffer.append(prefix);
            // count holds the number of elements taken so far, including the one that triggers
            // truncation.
            int count = 0;
            Iterator<? extends T> collIter = collection.iterator();
            while (collIter.hasNext()) {
                T next = collIter.next();
                // A separator comes before every element after the first, including the position
                // where truncated is written.
                if (++count > 1) {
                    buffer.append(separator);
                }
                // With limit 2, elements 1 and 2 are written and element 3 takes the else branch.
                // Limit 0 truncates at the first element and gives prefix, truncated, suffix.
                if (limit < 0 || count <= limit) {
                    // Each element is converted by function first, then as CharSequence, then as
                    // Character, and otherwise by String.valueOf.
                    if (function != null) {
                        // The cast means function must return a CharSequence; a null result is
                        // written as the text null by Appendable.append.
                        buffer.append((CharSequence) function.invoke(next));
                    } else if (next instanceof CharSequence) {
                        buffer.append((CharSequence) next);
                    } else if (next instanceof Character) {
                        buffer.append(((Character) next).charValue());
                    } else {
                        buffer.append(String.valueOf(next));
                    }
                } else {
                    // This check always holds inside the else branch, since reaching it needs
                    // limit >= 0 and count > limit.
                    if (limit >= 0 && count > limit) {
                        buffer.append(truncated);
                    }
                    buffer.append(suffix);
                    return buffer;
                }
            }
            // After the loop, count never exceeds a non-negative limit, because the else branch
            // would already have returned; an exhausted iterable ends with the suffix alone.
            if (limit >= 0 && count > limit) {
                buffer.append(truncated);
            }
            buffer.append(suffix);
            return buffer;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only lets the compiler treat
            // the catch as ending here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from Appendable.append without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable propagates unchanged,
        // whether checked or not.
        throw (T) thrown;
    }
}
