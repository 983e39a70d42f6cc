/*
 * Draws a small pointed notch at the far end of the edge as a three-point path: it starts at
 * length minus inset, rises to a peak at length, and falls back at length plus inset. Every point
 * is shifted by the same radius-derived offset; angle and cornerSize are not used.
 */
package app.util3;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public final class InwardEdgeTreatment extends EdgeTreatment {
    public final float radius;

    public InwardEdgeTreatment(float radius) {
        this.radius = radius - 0.001F;
    }

    @Override
    public final void getEdgePath(float angle, float length, float cornerSize, ShapePath shapePath) {
        // Inset is radius times √2/2, so a radius of 10 gives about 7.07. Rise is sqrt(r² −
        // inset²), which works out to the inset again, so both sides slope at 45 degrees.
        float inset = (float) (Math.sqrt(2.0D) * (double) this.radius / 2.0D);
        float rise = (float) Math.sqrt(Math.pow((double) this.radius, 2.0D) - Math.pow((double) inset, 2.0D));
        // The shared vertical shift is −(√2 − 1)·r. For r = 10 the peak sits near −4.14 and both
        // outer points sit near 2.93.
        shapePath.reset(length - inset, (float) -(Math.sqrt(2.0D) * (double) this.radius - (double) this.radius) + rise);
        shapePath.lineTo(length, (float) -(Math.sqrt(2.0D) * (double) this.radius - (double) this.radius));
        shapePath.lineTo(length + inset, (float) -(Math.sqrt(2.0D) * (double) this.radius - (double) this.radius) + rise);
    }
}
