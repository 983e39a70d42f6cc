// Stand-in for the Baidu map SDK's GeoPoint (not served by any registry), used as a type only.
package app.map.geo;

public class GeoPoint {
}
