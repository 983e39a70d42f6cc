// Stand-in for the Baidu map SDK's com.baidu.mapsdkplatform.comjni.tools.JNITools (not served by any
// registry), native calls of the SDK's library: with no native library, a coded point decodes to
// nothing (the bundle is left as it is) and conversions give null.
package com.baidu.mapsdkplatform.comjni.tools;

import android.os.Bundle;

public class JNITools {
    public static void TransNodeStr2Pt(Bundle bundle) {
    }

    public static double[] baiduToGcj(double latitude, double longitude) {
        return null;
    }

    public static double[] gcjToBaidu(double latitude, double longitude) {
        return null;
    }
}
