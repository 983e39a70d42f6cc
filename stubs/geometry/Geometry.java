// Stand-in for the Baidu map SDK's gesture geometry (not served by any registry): points, vectors,
// the segment between two fingers, and the transform from one segment to another (scale, rotation in
// degrees, and the move of the centre).
package geometry;

public class Geometry {
    public static class Position {
        public double x;
        public double y;

        public Position(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Vector {
        public double x;
        public double y;

        public Vector(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Segment {
        public Position start;
        public Position end;

        public Position center() {
            return new Position((start.x + end.x) / 2, (start.y + end.y) / 2);
        }

        public double length() {
            return Math.hypot(end.x - start.x, end.y - start.y);
        }

        public Vector direction() {
            return new Vector(end.x - start.x, end.y - start.y);
        }
    }

    public static class Transform {
        public double scale;
        public double rotation;
        public Vector translation;

        public Transform(Segment from, Segment to) {
            scale = to.length() / from.length();
            Vector a = from.direction();
            Vector b = to.direction();
            rotation = Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
            translation = new Vector(to.center().x - from.center().x, to.center().y - from.center().y);
        }
    }
}
