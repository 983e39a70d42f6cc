/*
 * Creates a location client and applies one lazily built option set to it. The constructor builds
 * the client and then calls `getLocationOption`, which creates the options on first use and reuses
 * them afterward.
 */
package app.util4;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationHelper {

    public Object lock;
    public LocationClientOption locationOption;
    public LocationClient locationClient = null;

    /**
     * Builds the options only on the first call and returns the same object afterward, so later
     * edits to it are shared.
     */
    public final LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
            // Requests repeat every 4000 ms.
            int span = 4000;
            locationOption.setScanSpan(span);// 设置发起定位请求的间隔，int类型，单位ms
            locationOption.setOpenGps(true);// 设置是否使用gps
            locationOption.setIsNeedAddress(true); // 设置是否需要地址信息
            locationOption.setIsNeedLocationDescribe(true); // 设置是否需要地址描述
            locationOption.setNeedDeviceDirect(false); // 设置是否需要设备方向结果
            locationOption.setLocationNotify(false); // 设置是否当gps有效时输出GPS结果
            locationOption.setIgnoreKillProcess(true);
            // Sets the same flag a second time with the same value as above.
            locationOption.setIsNeedLocationDescribe(true);  // 设置是否需要地址描述
            locationOption.setIsNeedLocationPoiList(true); // 设置是否需要周边POI信息
            locationOption.SetIgnoreCacheException(false);
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
            locationOption.setIsNeedAltitude(false); // 设置定位时是否需要海拔信息
            locationOption.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        }
        return locationOption;
    }

    public LocationHelper(Context context) {
        // The lock is a new object for each instance, so it only serializes work within this
        // constructor.
        lock = new Object();
        synchronized (lock) {

            // The field starts as null, so a new instance always tries to create the client here.
            if (locationClient == null) {

                try {
                    locationClient = new LocationClient(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (locationClient != null) {
                locationClient.setLocOption(getLocationOption());
            }


        }
    }
}
