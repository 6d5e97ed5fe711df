/*
 * Keeps one shared listener that records the latest network-provider position as latitude and
 * longitude strings. initLocation creates it, but it only goes on if a location manager exists,
 * coarse location is granted and the network provider is on. Then it seeds the values from the
 * last known location and asks for updates at most every 60 s or 100 m on the main looper.
 * stopLocationUpdates unregisters it. The getters return null until a fix arrives.
 */
package com.brinevik.utils.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's last known position (network provider) for the anti-fraud report. Without
 * the location permission or provider, latitude and longitude stay null.
 */
public class LocationHelper implements LocationListener {
	private static LocationHelper instance;
	private final LocationManager manager;
	private String latitude;
	private String longitude;

	private LocationHelper(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an Activity.
			instance = new LocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static void initLocation(Context context) {
		getInstance(context).startLocationUpdates(context);
	}

	private void startLocationUpdates(Context context) {
		if (manager == null || context.checkCallingOrSelfPermission(
				android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return;
		}
		// The last known location may be null; onLocationChanged ignores null, so any earlier
		// values stay.
		onLocationChanged(manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this, Looper.getMainLooper());
	}

	public void stopLocationUpdates() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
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
}
