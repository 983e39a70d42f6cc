// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served by any
// registry). It reports what the device gives: the GPS provider (when the option opens GPS and it is
// enabled), else the network provider, read through android.location.LocationManager, with the
// address from android.location.Geocoder. Listeners are called on the main thread once after
// start() and then every scanSpan ms while started (when scanSpan >= 1000). No location permission,
// no enabled provider or no fix gives a TypeCriteriaException result. Coordinates are the device's
// (no Baidu offset).
package com.baidu.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private String provider;
    private Location latest;
    private int foregroundId;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation result = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient: call setAgreePrivacy(true) first");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        stopUpdates();
    }

    /** Shows the notification under the given id while location runs for the foreground. */
    public void enableLocInForeground(int id, Notification notification) {
        // The Baidu SDK keeps its location service in the foreground under this notification. Here
        // the notification is only posted.
        foregroundId = id;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = 0;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopUpdates();
            return noPermission(result);
        }
        String current = null;
        if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            current = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            current = LocationManager.NETWORK_PROVIDER;
        }
        if (current == null) {
            stopUpdates();
            result.locType = BDLocation.TypeCriteriaException;
            result.locTypeDescription = "no location provider is enabled";
            return result;
        }
        Location location;
        try {
            if (!current.equals(provider)) {
                stopUpdates();
                // Unlike the Baidu SDK, which resolves positions through its own location service,
                // this asks Android for updates from one provider only, at least every 1000 ms. A
                // fix is reported only once that provider has delivered one or has a last known
                // location.
                locationManager.requestLocationUpdates(current, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
                provider = current;
            }
            location = latest != null && current.equals(latest.getProvider()) ? latest : locationManager.getLastKnownLocation(current);
        } catch (SecurityException e) {
            return noPermission(result);
        }
        if (location == null) {
            result.locType = BDLocation.TypeCriteriaException;
            result.locTypeDescription = "no location fix yet from the " + current + " provider";
            return result;
        }
        // Only 61, 161 and 62 ever occur here. The Baidu SDK also reports network, offline and
        // server failures (63, 66, 167), which this stub never produces.
        result.locType = LocationManager.GPS_PROVIDER.equals(current) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.locTypeDescription = current + " location";
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.radius = location.getAccuracy();
        result.direction = location.getBearing();
        if (option.isNeedAddress || option.isNeedLocationDescribe) {
            try {
                List<Address> addresses = geocoder.getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.country = address.getCountryName();
                    result.countryCode = address.getCountryCode();
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    result.street = address.getThoroughfare();
                    result.streetNumber = address.getSubThoroughfare();
                    result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    if (option.isNeedLocationDescribe) {
                        result.locationDescribe = address.getFeatureName();
                    }
                }
            } catch (IOException e) {
                // No geocoding service reachable: the result keeps its coordinates without an address.
            }
        }
        return result;
    }

    private static BDLocation noPermission(BDLocation result) {
        result.locType = BDLocation.TypeCriteriaException;
        result.locTypeDescription = "no location permission";
        return result;
    }

    private void stopUpdates() {
        if (provider != null) {
            locationManager.removeUpdates(updates);
            provider = null;
            latest = null;
        }
    }
}
