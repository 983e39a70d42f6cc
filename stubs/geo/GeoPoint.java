// Stand-in for the Baidu map SDK's GeoPoint (not served by any registry): a map point.
package geo;

public class GeoPoint {
    public double longitude;
    public double latitude;
}
