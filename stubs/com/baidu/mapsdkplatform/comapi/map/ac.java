// Stand-in for the Baidu map SDK's zoom controls (obfuscated, not served by any registry): n says
// whether they are shown; d and c enable zooming out and in, which draws nothing here.
package com.baidu.mapsdkplatform.comapi.map;

public class ac {
    public boolean n;

    public void d(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
