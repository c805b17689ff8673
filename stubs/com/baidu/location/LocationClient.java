/*
 * Plain stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), not its source; the SDK
 * is not served. It is a location source over android.location: start() delivers the newest last-known fix of the
 * enabled providers (GPS when the option opens GPS or asks for Device_Sensors/high accuracy, network unless
 * Device_Sensors) and, with a scan span of 1000 ms or more (or no fix yet), the updates that follow, until
 * stop(). Coordinates are the platform's (WGS84), not converted to Baidu's bd09ll. The address comes from
 * android.location.Geocoder when the option asks for it. With no permission or no enabled provider it delivers
 * one failed location as the SDK does. Listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private LocationManager locationManager;
    private volatile boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (locationManager != null) {
            boolean gps = option.openGps || option.locationMode != LocationClientOption.LocationMode.Battery_Saving;
            if (gps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            deliverFailure(BDLocation.TypeCriteriaException);
            return;
        }
        try {
            Location newest = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest == null || option.scanSpan >= 1000) {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0,
                            systemListener, Looper.getMainLooper());
                }
            }
            if (newest != null) {
                deliverFix(newest);
            }
        } catch (SecurityException e) {
            deliverFailure(BDLocation.TypeServerError);
        }
    }

    public void stop() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private void deliverFix(final Location location) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000 && locationManager != null) {
            locationManager.removeUpdates(systemListener); // one fix only, as with a scan span of 0
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                String district = null;
                String street = null;
                String line = null;
                if (option.needAddress && Geocoder.isPresent()) {
                    try {
                        List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            android.location.Address a = found.get(0);
                            city = a.getLocality();
                            district = a.getSubLocality();
                            street = a.getThoroughfare();
                            line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        }
                    } catch (Exception e) {
                        // no address: its parts stay null
                    }
                }
                int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                // setCoorType is never read here, so coordinates go out as the platform gives
                // them; the SDK returns them in the coordinate type set with setCoorType, gcj02
                // when unset.
                deliver(new BDLocation(type, location.getLatitude(), location.getLongitude(),
                        new Address(city, district, street), line));
            }
        }, "location-address").start();
    }

    private void deliverFailure(int locType) {
        deliver(new BDLocation(locType, Double.MIN_VALUE, Double.MIN_VALUE, new Address(null, null, null), null));
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
