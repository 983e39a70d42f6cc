// Stand-in for the Baidu map SDK's GeoPoint (not served by any registry): a point in map units, y
// then x.
package app.geo;

public class GeoPoint {
    public double y;
    public double x;

    public GeoPoint(double y, double x) {
        this.y = y;
        this.x = x;
    }
}
