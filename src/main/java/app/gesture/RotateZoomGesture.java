/*
 * Turns a two-finger gesture into map zoom, pan and rotation by rewriting the status object the
 * controller hands back and passing it back through the controller. onGestureStart records the geo
 * point under the fingers' center, the starting level and the starting rotation, and resets
 * per-gesture state. Each onGestureMove derives the level from the total pinch scale, keeps the
 * recorded point under the fingers, decides whether the gesture has turned into a rotation, and
 * appends the step transform to a short history. onGestureEnd reports the level change and, if the
 * fingers left the screen within 100 ms of the last move, flings an animated zoom or rotation
 * worked out from that history and the release velocities. onGestureEnd reads stepTransform and
 * totalTransform, which only onGestureMove assigns.
 */
package app.gesture;

import android.graphics.Point;
import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.MapController;

import events.EventDispatcher;
import geo.GeoPoint;
import geometry.Geometry;
import geometry.GestureMonitor;
import mapview.MapStatusListener;
import mapview.Projection;
import mapview.ProjectionImpl;
import multitouch.GestureState;
import status.MapStatus;
import status.SessionTracker;

import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RotateZoomGesture extends GestureBase {
    /**
     * Geo point under the fingers' center at gesture start; while panning, each move puts it back
     * under the current center.
     */
    public GeoPoint anchor;
    /**
     * Rotation at gesture start; when rotate mode begins it is shifted by the rotation already
     * made, so the map turns on from where it is rather than jumping.
     */
    public int startRotation;
    /**
     * Level at gesture start; each move adds log2 of the total scale to it.
     */
    public float startLevel;
    /**
     * Transform from the starting finger segment to the current one.
     */
    public Geometry.Transform totalTransform;
    /**
     * Transform from the previous finger segment to the current one.
     */
    public Geometry.Transform stepTransform;
    public GestureState gestureState;
    /**
     * Up to the 10 latest step transforms, oldest first; cleared at start and drained by the fling
     * logic in onGestureEnd.
     */
    public LinkedList transformHistory = new LinkedList<>();
    /**
     * Once true, moves only apply rotation and no longer run the turn test.
     */
    public boolean rotating = false;
    /**
     * Step scale of the last move that passed the sign check; 0.0 means no such move yet.
     */
    public double lastScale = 0.0;
    /**
     * Wall-clock time of the last move, compared with the 100 ms fling window at gesture end.
     */
    public long lastMoveTime = 0L;

    public RotateZoomGesture(MapController controller) {
        super(controller);
    }

    @Override
    public final void onGestureStart(GestureState state) {
        // If this returns null the method returns before any field is reset.
        com.baidu.platform.comapi.map.b_2 mapView = mapController.i();
        if (mapView == null) {
            return;
        }
        com.baidu.platform.comapi.map.a_2 status = mapController.c(true);
        Geometry.Position center = state.start.center();
        Projection projection = mapView.getProjection();
        int x = (int) center.x;
        int y = (int) center.y;
        // The center is cut to whole pixels before being mapped to a geo point.
        anchor = ((ProjectionImpl) projection).fromScreenLocation(x, y);
        startLevel = mapController.l();
        startRotation = status.rotation;
        // Resetting lastScale lets the first move skip the sign check, and each gesture starts out
        // of rotate mode with no steps of an earlier one.
        lastScale = 0.0;
        rotating = false;
        transformHistory.clear();
    }

    @Override
    public final void onGestureEnd(GestureState state, Pair<Geometry.Vector, Geometry.Vector> velocities) {
        com.baidu.platform.comapi.map.b_2 mapView = mapController.i();
        if (mapView == null) {
            return;
        }
        com.baidu.platform.comapi.map.a_2 status = mapController.c(true);
        int x = (int) state.event.getX();
        int y = (int) state.event.getY();
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        Projection projection = mapView.getProjection();
        // Screen center is half of k() or j() plus the window origin and screen offset; if the
        // projection gives null, 0.0 is sent for both coordinates.
        int centerX = (int) (mapController.k() / 2 + status.winRound.left + status.xScreenOffset);
        int centerY = (int) (mapController.j() / 2 + status.winRound.top + status.yScreenOffset);
        GeoPoint centerPoint = ((ProjectionImpl) projection).fromScreenLocation(centerX, centerY);
        double latitude;
        double longitude;
        if (centerPoint != null) {
            longitude = centerPoint.longitude;
            latitude = centerPoint.latitude;
        } else {
            longitude = 0.0;
            latitude = 0.0;
        }
        mapController.b(5, 1, y << 16 | x, longitude, latitude, 0.0, 0.0);
        GestureMonitor monitor = mapController.g();
        float level = mapController.l();
        // Event 1 is reported when the level rose since the stored value, 2 when it fell, none
        // when equal; storing the level afterwards makes the next gesture compare against this
        // one.
        if (level > monitor.lastLevel) {
            monitor.onGestureEvent(1);
        }
        if (level < monitor.lastLevel) {
            monitor.onGestureEvent(2);
        }
        monitor.lastLevel = level;
        // Only fling when the fingers were lifted right after the last move
        if (System.currentTimeMillis() - lastMoveTime <= 100L) {
            Objects.requireNonNull(mapController);
            MapController controller = mapController;
            if (controller.t) {
                com.baidu.platform.comapi.map.a_2 targetStatus = controller.c(true);
                if (velocities != null) {
                    int rotationStep;
                    // rotationStep is eight times the second-to-last step's rotation, clamped to
                    // ±179, and is 0 outside rotate mode or with fewer than two steps. Example:
                    // 5.5 becomes 44; 30 becomes 240 and is clamped to 179.
                    if (this.rotating) {
                        LinkedList history = new LinkedList<>();
                        history.addAll(transformHistory);
                        if (history.size() >= 2) {
                            rotationStep = (int) (((Geometry.Transform) history.get(history.size() - 2)).rotation * 8.0);
                            if (rotationStep >= 180) {
                                rotationStep = 179;
                            } else if (rotationStep <= -180) {
                                rotationStep = -179;
                            }
                        } else {
                            rotationStep = 0;
                        }
                    } else {
                        rotationStep = 0;
                    }
                    Geometry.Vector first = velocities.first;
                    double firstX = first.x;
                    Geometry.Vector second = velocities.second;
                    double secondX = second.x;
                    // Both fingers moving the same way is no pinch
                    if (firstX * secondX > 0.0 && first.y * second.y > 0.0) {
                        applyRotation(targetStatus, rotationStep);
                        return;
                    }
                    // Only when both the x and the y velocity differences are at least 1 does the
                    // angle analysis run; otherwise just the rotation fling is applied.
                    if (!(Math.abs(firstX - secondX) < 1.0) && !(Math.abs(velocities.first.y - velocities.second.y) < 1.0)) {
                        // Angle between the first finger's movement and the previous finger line
                        Geometry.Segment previousLine = state.previous;
                        Geometry.Position previousFirst = previousLine.start;
                        Geometry.Position currentFirst = state.current.start;
                        double previousFirstX = previousFirst.x;
                        double currentFirstX = currentFirst.x;
                        previousLine.center();
                        previousLine.length();
                        double firstDistanceX = previousFirst.x - currentFirst.x;
                        double firstDistanceY = previousFirst.y - currentFirst.y;
                        Math.sqrt(firstDistanceY * firstDistanceY + firstDistanceX * firstDistanceX);
                        double firstMoveX = currentFirst.x - previousFirst.x;
                        double firstMoveY = currentFirst.y - previousFirst.y;
                        Geometry.Vector firstDirection = previousLine.direction();
                        // The difference is wrapped into the range from -π to π, then taken as 0
                        // to 180 degrees. Example: movement at 170° and finger line at -170°
                        // differ by 340°, which wraps to -20° and gives 20.
                        double firstAngle = Math.atan2(firstMoveY, firstMoveX) - Math.atan2(firstDirection.y, firstDirection.x);
                        if (firstAngle > 3.141592653589793) {
                            firstAngle -= 6.283185307179586;
                        } else if (firstAngle < -3.141592653589793) {
                            firstAngle += 6.283185307179586;
                        }
                        double firstAngleDegrees = Math.abs(firstAngle * 180.0 / 3.141592653589793);
                        // Same for the second finger
                        Geometry.Position previousSecond = previousLine.end;
                        Geometry.Position currentSecond = state.current.end;
                        double previousSecondX = previousSecond.x;
                        double currentSecondX = currentSecond.x;
                        previousLine.center();
                        previousLine.length();
                        double secondDistanceX = previousSecond.x - currentSecond.x;
                        double secondDistanceY = previousSecond.y - currentSecond.y;
                        Math.sqrt(secondDistanceY * secondDistanceY + secondDistanceX * secondDistanceX);
                        double secondMoveX = currentSecond.x - previousSecond.x;
                        double secondMoveY = currentSecond.y - previousSecond.y;
                        Geometry.Vector secondDirection = previousLine.direction();
                        double secondAngle = Math.atan2(secondMoveY, secondMoveX) - Math.atan2(secondDirection.y, secondDirection.x);
                        if (secondAngle > 3.141592653589793) {
                            secondAngle -= 6.283185307179586;
                        } else if (secondAngle < -3.141592653589793) {
                            secondAngle += 6.283185307179586;
                        }
                        double secondAngleDegrees = Math.abs(secondAngle * 180.0 / 3.141592653589793);
                        double previousScale = this.lastScale;
                        // A sign change between the last accepted step scale and the current one
                        // gives a rotation-only fling.
                        if (previousScale != 0.0 && previousScale * stepTransform.scale < 0.0) {
                            applyRotation(targetStatus, rotationStep);
                        } else {
                            Geometry.Vector firstVelocity = velocities.first;
                            double firstVelocityX = firstVelocity.x;
                            Geometry.Vector secondVelocity = velocities.second;
                            double secondVelocityX = secondVelocity.x;
                            double firstVelocityY = firstVelocity.y;
                            double secondVelocityY = secondVelocity.y;
                            // Speed is twice the length of the four velocity components taken
                            // together. Example: velocities (300, 400) and (0, 0) give 2 × 500 =
                            // 1000.
                            float speed = (float) Math.sqrt(secondVelocityY * secondVelocityY + (firstVelocityY * firstVelocityY
                                    + (secondVelocityX * secondVelocityX + firstVelocityX * firstVelocityX))) * 2.0F;
                            if (speed > 0) {
                                targetStatus.hasAnimation = 1;
                                targetStatus.animationTime = 600;
                                Geometry.Transform lastZoomOut = null;
                                Geometry.Transform dominant = null;
                                int zoomInCount = 0;
                                int zoomOutCount = 0;
                                // Polls every history entry, counting zoom-ins (scale above 1) and
                                // zoom-outs and keeping the latest of each kind; the history is
                                // empty afterwards on every path. If the newest entry's scale is
                                // within 0.01 of 1, the fling is rotation only.
                                int count = transformHistory.size();
                                for (int index = 0; index < count; index++) {
                                    Geometry.Transform transform = (Geometry.Transform) transformHistory.poll();
                                    if (transform != null) {
                                        if (transformHistory.isEmpty()) {
                                            double deviation = Math.abs(transform.scale - 1.0);
                                            if (deviation < 0.01) {
                                                applyRotation(targetStatus, rotationStep);
                                                return;
                                            }
                                        }
                                        if (transform.scale > 1.0) {
                                            zoomInCount++;
                                            dominant = transform;
                                        } else {
                                            zoomOutCount++;
                                            lastZoomOut = transform;
                                        }
                                    }
                                }
                                // On a tie the latest zoom-in stays dominant; zoom-outs win only
                                // by being more numerous.
                                if (zoomInCount < zoomOutCount) {
                                    dominant = lastZoomOut;
                                }
                                if (dominant != null && Math.abs(dominant.scale - 1.0) < 0.01) {
                                    applyRotation(targetStatus, rotationStep);
                                } else {
                                    double scale = dominant.scale;
                                    // A finger counts as turned when it moves off the pinch axis:
                                    // for a zoom-out, the first finger more than 60° from the
                                    // finger line's direction; for a zoom-in, more than 60° from
                                    // the opposite direction. The second finger uses the mirrored
                                    // test. Example: zoom-in with first finger at 170° and second
                                    // at 20° is a clean spread, so neither counts.
                                    boolean firstFingerTurned = scale < 1.0 && firstAngleDegrees > 60.0
                                            || scale > 1.0 && Math.abs(firstAngleDegrees - 180.0) > 60.0;
                                    boolean secondFingerTurned = scale > 1.0 && secondAngleDegrees > 60.0
                                            || scale < 1.0 && Math.abs(secondAngleDegrees - 180.0) > 60.0;
                                    if (firstFingerTurned || secondFingerTurned) {
                                        double rotationAmount = Math.abs(this.totalTransform.rotation);
                                        boolean debug = MapController.I;
                                        // A turned finger with more than 15 degrees of total
                                        // rotation gives a rotation-only fling; during moves the
                                        // threshold is 10.
                                        if (rotationAmount > 15) {
                                            applyRotation(targetStatus, rotationStep);
                                            return;
                                        }
                                    }
                                    boolean zoomIn = dominant.scale > 1.0;
                                    // The level change is speed / 800000, capped at 2. Example:
                                    // speed 1000 gives 0.00125; 2,000,000 would give 2.5, capped
                                    // to 2.
                                    float levelDelta = speed / 800000;
                                    if (levelDelta > 2.0F) {
                                        levelDelta = 2.0F;
                                    }
                                    if (!zoomIn) {
                                        targetStatus.level -= levelDelta;
                                    } else {
                                        targetStatus.level += levelDelta;
                                    }
                                    float newLevel = targetStatus.level;
                                    // The new level is clamped to the range 4 to 22, the same as
                                    // during moves.
                                    if (newLevel < 4.0F) {
                                        newLevel = 4.0F;
                                    }
                                    targetStatus.level = newLevel;
                                    targetStatus.level = newLevel > 22.0F ? 22.0F : newLevel;
                                    if (rotationStep != 0) {
                                        // Java's % keeps the sign, so the result can be negative.
                                        // Example: 10 + (-40) gives -30.
                                        targetStatus.rotation = (targetStatus.rotation + rotationStep) % 360;
                                    }
                                    mapController.v(targetStatus);
                                    mapController.B = true;
                                }
                            }
                        }
                    } else {
                        applyRotation(targetStatus, rotationStep);
                    }
                }
            }
        }
    }

    @Override
    public final void onGestureMove(GestureState state, MotionEvent event) {
        this.gestureState = state;
        this.totalTransform = new Geometry.Transform(state.start, state.current);
        stepTransform = new Geometry.Transform(state.previous, state.current);
        MapController controller = mapController;
        CopyOnWriteArrayList listeners = controller.E;
        if (listeners != null) {
            MapStatus mapStatus = controller.h();
            // getX(1) and getY(1) need the event to carry at least two pointers, otherwise Android
            // throws.
            float deltaX = event.getX(1) - event.getX(0);
            float deltaY = event.getY(1) - event.getY(0);
            new Point((int) event.getRawX(), (int) event.getRawY());
            new Point((int) (event.getRawX() + deltaX), (int) (event.getRawY() + deltaY));
            // Each non-null listener gets the status from h(), read before this move's changes are
            // applied.
            for (int i = 0; i < listeners.size(); i++) {
                MapStatusListener listener = (MapStatusListener) listeners.get(i);
                if (listener != null) {
                    listener.onMapStatusChange(mapStatus);
                }
            }
        }
        com.baidu.platform.comapi.map.a_2 status = mapController.c(true);
        if (mapController.t) {
            // Level is startLevel plus log2 of the total scale, clamped to 4–22. Example: from 15,
            // scale 2 gives 16 and scale 0.5 gives 14; from 20, scale 8 gives 23, clamped to 22.
            float level = startLevel + (float) (Math.log(this.totalTransform.scale) / Math.log(2.0));
            status.level = level;
            if (level < 4.0F) {
                level = 4.0F;
            }
            status.level = level;
            status.level = level > 22.0F ? 22.0F : level;
        }
        // Panning and the rotation decision run only when r is set and the mode is not STREET.
        if (controller.r && controller.H != MapController.a_2.STREET) {
            // Keep the geo point under the fingers' center fixed while panning
            if (status.overlooking == 0 && controller.u && anchor != null
                    && (Math.abs(stepTransform.translation.x) > 0.0 || Math.abs(stepTransform.translation.y) > 0.0)) {
                Geometry.Position startCenter = this.gestureState.start.center();
                Geometry.Position currentCenter = this.gestureState.current.center();
                double centerDistanceX = currentCenter.x - startCenter.x;
                double centerDistanceY = currentCenter.y - startCenter.y;
                Math.sqrt(centerDistanceY * centerDistanceY + centerDistanceX * centerDistanceX);
                boolean debug = MapController.I;
                if (mapController.i() != null) {
                    Geometry.Position center = this.gestureState.current.center();
                    GeoPoint anchorPoint = anchor;
                    // Centers the map on the anchor and offsets it by the fingers' distance from
                    // the screen center. Example: center x 600, k() 1080, left and xScreenOffset 0
                    // gives xOffset 60. The y offset is negated, so a center 50 px below the
                    // middle gives -50.
                    status.centerPtX = anchorPoint.longitude;
                    status.centerPtY = anchorPoint.latitude;
                    double centerX = center.x;
                    int left = status.winRound.left;
                    status.xOffset = (float) (centerX - (mapController.k() / 2 + left + status.xScreenOffset));
                    double centerY = center.y;
                    int top = status.winRound.top;
                    status.yOffset = (float) (centerY - (mapController.j() / 2 + top + status.yScreenOffset)) * -1.0F;
                }
            }
            // Angle between the first finger's movement and the previous finger line
            GestureState firstState = this.gestureState;
            Geometry.Segment previousLine = firstState.previous;
            Geometry.Position previousFirst = previousLine.start;
            Geometry.Position currentFirst = firstState.current.start;
            double previousFirstX = previousFirst.x;
            double currentFirstX = currentFirst.x;
            previousLine.center();
            previousLine.length();
            double firstDistanceX = previousFirst.x - currentFirst.x;
            double firstDistanceY = previousFirst.y - currentFirst.y;
            Math.sqrt(firstDistanceY * firstDistanceY + firstDistanceX * firstDistanceX);
            double firstMoveX = currentFirst.x - previousFirst.x;
            double firstMoveY = currentFirst.y - previousFirst.y;
            Geometry.Vector firstDirection = previousLine.direction();
            double firstAngle = Math.atan2(firstMoveY, firstMoveX) - Math.atan2(firstDirection.y, firstDirection.x);
            if (firstAngle > 3.141592653589793) {
                firstAngle -= 6.283185307179586;
            } else if (firstAngle < -3.141592653589793) {
                firstAngle += 6.283185307179586;
            }
            double firstAngleDegrees = Math.abs(firstAngle * 180.0 / 3.141592653589793);
            // Same for the second finger
            GestureState secondState = this.gestureState;
            Geometry.Position previousSecond = previousLine.end;
            Geometry.Position currentSecond = secondState.current.end;
            double previousSecondX = previousSecond.x;
            double currentSecondX = currentSecond.x;
            previousLine.center();
            previousLine.length();
            double secondDistanceX = previousSecond.x - currentSecond.x;
            double secondDistanceY = previousSecond.y - currentSecond.y;
            Math.sqrt(secondDistanceY * secondDistanceY + secondDistanceX * secondDistanceX);
            double secondMoveX = currentSecond.x - previousSecond.x;
            double secondMoveY = currentSecond.y - previousSecond.y;
            Geometry.Vector secondDirection = previousLine.direction();
            double secondAngle = Math.atan2(secondMoveY, secondMoveX) - Math.atan2(secondDirection.y, secondDirection.x);
            if (secondAngle > 3.141592653589793) {
                secondAngle -= 6.283185307179586;
            } else if (secondAngle < -3.141592653589793) {
                secondAngle += 6.283185307179586;
            }
            double secondAngleDegrees = Math.abs(secondAngle * 180.0 / 3.141592653589793);
            double previousScale = this.lastScale;
            // Skips rotation handling and leaves lastScale unchanged when the step scale's sign
            // differs from the last accepted one.
            if (!(previousScale != 0.0 && previousScale * stepTransform.scale < 0.0)) {
                if (this.rotating) {
                    // In rotate mode the rotation follows the total rotation since start, taken
                    // modulo 360 and cut to an int.
                    status.rotation = (int) ((startRotation + this.totalTransform.rotation) % 360.0);
                } else {
                    double scale = stepTransform.scale;
                    boolean firstFingerTurned = scale < 1.0 && firstAngleDegrees > 60.0
                            || scale > 1.0 && Math.abs(firstAngleDegrees - 180.0) > 60.0;
                    boolean secondFingerTurned = scale > 1.0 && secondAngleDegrees > 60.0
                            || scale < 1.0 && Math.abs(secondAngleDegrees - 180.0) > 60.0;
                    if (firstFingerTurned || secondFingerTurned) {
                        double rotationAmount = Math.abs(this.totalTransform.rotation);
                        boolean debug = MapController.I;
                        // Enters rotate mode past 10 degrees and reports event 5. Shifting
                        // startRotation keeps the next rotation continuous. Example: start 30 and
                        // total 12 give 18; a later total of 14 gives rotation 32.
                        if (rotationAmount > 10) {
                            this.rotating = true;
                            mapController.g().onGestureEvent(5);
                            startRotation = (int) (startRotation - this.totalTransform.rotation);
                        }
                    }
                }
                this.lastScale = stepTransform.scale;
            }
        }
        // The status is passed back on every move, even when nothing in it changed.
        mapController.v(status);
        if (mapController.q()) {
            Objects.requireNonNull(mapController);
        }
        mapController.r();
        // Polling before offering keeps the history at no more than 10 entries.
        if (transformHistory.size() >= 10) {
            transformHistory.poll();
        }
        transformHistory.offer(stepTransform);
        // Posts a new SessionTracker to the shared dispatcher on every move.
        EventDispatcher.instance.post(new SessionTracker());
        lastMoveTime = System.currentTimeMillis();
    }

    /**
     * Adds rotationStep to the status's rotation modulo 360, keeping the sign as Java's % does,
     * and passes the status to x() with 600. A step of 0 leaves the status untouched and makes no
     * call.
     */
    public final void applyRotation(com.baidu.platform.comapi.map.a_2 status, int rotationStep) {
        if (rotationStep != 0) {
            status.rotation = (status.rotation + rotationStep) % 360;
            mapController.x(status, 600);
        }
    }
}
