// Stand-in for the Baidu map SDK's map status listener (not served by any registry).
package mapview;

import status.MapStatus;

public interface MapStatusListener {
    void onMapStatusChange(MapStatus status);
}
