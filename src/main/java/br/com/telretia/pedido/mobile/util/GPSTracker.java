package br.com.telretia.pedido.mobile.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Posição do aparelho pelo GPS ou pela rede. Latitude e longitude são as da última posição
 * conhecida, ou 0 quando não há posição. Deve ser encerrado com stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

	private static final long TEMPO_MINIMO_MILI = 1000 * 60;
	private static final float DISTANCIA_MINIMA_METROS = 10;

	private final LocationManager locationManager;

	private boolean gpsEnabled = false;
	private boolean canGetLocation = false;

	private Location location;

	/**
	 * Works off the main thread and without location permission: updates are delivered on the
	 * main looper, and a SecurityException just leaves no position.
	 */
	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = gpsEnabled || networkEnabled;

		try {
			// The GPS position, when there is one, wins over the network one.
			if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						TEMPO_MINIMO_MILI, DISTANCIA_MINIMA_METROS, this, Looper.getMainLooper());
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (gpsEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						TEMPO_MINIMO_MILI, DISTANCIA_MINIMA_METROS, this, Looper.getMainLooper());
				Location localGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (localGPS != null) {
					location = localGPS;
				}
			}
		} catch (SecurityException e) {
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public boolean getGPSEnabled() {
		return gpsEnabled;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	public void stopUsingGPS() {
		try {
			locationManager.removeUpdates(this);
		} catch (RuntimeException e) {
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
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
