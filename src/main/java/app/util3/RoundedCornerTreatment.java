package app.util3;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class RoundedCornerTreatment extends CornerTreatment {
    public RoundedCornerTreatment() {
    }

    @Override
    public final void getCornerPath(ShapePath shapePath, float cornerAngle, float cornerSize, float angle) {
        // The radius is angle times cornerSize; cornerAngle is not used, the cut is always 90
        // degrees. The path starts at (0, radius) with shadow angles 180 and 90, then runs a line
        // to (radius, 0), since sin 90 is 1 and sin 0 is 0.
        shapePath.reset(0.0F, angle * cornerSize, 180.0F, 90.0F);
        shapePath.lineTo((float) (Math.sin(Math.toRadians(90.0D)) * (double) angle * (double) cornerSize), (float) (Math.sin(Math.toRadians(0.0D)) * (double) angle * (double) cornerSize));
    }
}
