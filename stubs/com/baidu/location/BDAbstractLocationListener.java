// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener (not served by
// any registry): what LocationClient calls, on the main thread, with each location result.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
