// Stand-in for the Baidu map SDK's map view interface (obfuscated, not served by any registry): its
// projection.
package com.baidu.platform.comapi.map;

import mapview.Projection;

public interface b_2 {
    Projection getProjection();
}
