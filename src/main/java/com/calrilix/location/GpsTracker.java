package com.calrilix.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Location helper built directly with a Context. The listener callbacks are empty, so values come
 * only from last known fixes read in getLocation().
 */
public class GpsTracker extends Service implements LocationListener {

	private final Context context;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean locationAvailable = false;
	Location location;
	double latitude;
	double longitude;
	protected LocationManager locationManager;

	public GpsTracker(Context context) {
		this.context = context;
		getLocation();
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	/**
	 * Reads provider state and the last known fix, network first. One update is requested of each
	 * provider read, so that a fresh fix becomes the last known one; the request ends with that
	 * fix, which the empty callbacks ignore. Any exception is printed, and whatever location is
	 * stored is returned, possibly null.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// locationAvailable is set true here and never reset.
			if (gpsEnabled || networkEnabled) {
				locationAvailable = true;
				if (networkEnabled) {
					locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}

				// GPS is only queried when the network provider gave no location
				if (gpsEnabled) {
					if (location == null) {
						locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
						if (locationManager != null) {
							location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Without a fix this returns the cached value, 0.0 by default.
	 */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	public boolean canGetLocation() {
		return this.locationAvailable;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
