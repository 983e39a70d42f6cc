package app.util3;

import session.SessionTracker;

public final class RoundedCornerTreatment extends SessionTracker {
    public RoundedCornerTreatment() {
    }

    @Override
    public final void getCornerPath(ShapePath shapePath, float cornerSize, float angle) {
        // The radius is angle times cornerSize. The path is an arc starting at 180 degrees and
        // sweeping 90, then a line to (radius, 0), since sin 90 is 1 and sin 0 is 0.
        shapePath.addArc(0.0F, angle * cornerSize, 180.0F, 90.0F);
        shapePath.lineTo((float) (Math.sin(Math.toRadians(90.0D)) * (double) angle * (double) cornerSize), (float) (Math.sin(Math.toRadians(0.0D)) * (double) angle * (double) cornerSize));
    }
}
