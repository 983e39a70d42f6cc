// Stand-in for the Baidu map SDK's ProjectionImpl (not served by any registry): the engine computes
// the map point under a screen point; with no native engine there is none (null).
package mapview;

import geo.GeoPoint;

public class ProjectionImpl implements Projection {
    public GeoPoint fromScreenLocation(int x, int y) {
        return null;
    }
}
