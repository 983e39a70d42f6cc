/*
 * Wraps another corner size and adds a fixed offset to what it reports, clamping the sum at zero.
 * Nested wrappers are flattened in the constructor, so equality and hashing see only the innermost
 * size and the total offset.
 */
package app.util3;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class OffsetShape implements CornerSize {
    public final CornerSize wrapped;
    public final float offset;

    public OffsetShape(float offset, CornerSize wrapped) {
        // Collapse nested offsets into a single one
        while (wrapped instanceof OffsetShape) {
            // Each nested layer adds its offset. Wrapping OffsetShape(2, base) with offset 3 gives
            // a single OffsetShape(5, base).
            offset += ((OffsetShape) wrapped).offset;
            wrapped = ((OffsetShape) wrapped).wrapped;
        }

        this.wrapped = wrapped;
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof OffsetShape)) {
            return false;
        } else {
            OffsetShape other = (OffsetShape) o;
            // Both the wrapped size and the offset must match, and the floats are compared
            // exactly.
            return !this.wrapped.equals(other.wrapped) || this.offset != other.offset ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.wrapped, this.offset});
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // A negative offset larger than the wrapped size yields 0; for example, wrapped 4 with
        // offset −6 gives 0.
        return Math.max(0.0F, this.wrapped.getCornerSize(bounds) + this.offset);
    }
}
