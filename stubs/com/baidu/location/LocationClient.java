/* Stand-in for the Baidu location SDK's LocationClient (start, requestLocation, stop). It hands on to
 * Android's LocationManager and passes every fix to the registered BDLocationListeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption locationOption) {
		option = locationOption;
	}

	/** Starts listening on the network provider (and GPS when the option asks for it). */
	public void start() {
		try {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
			if (option.openGps) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
			}
		} catch (RuntimeException e) { // no such provider or no permission: no fixes
			e.printStackTrace();
		}
	}

	/** Hands on the last known fix at once, if there is one. */
	public void requestLocation() {
		try {
			Location last = manager.getLastKnownLocation(option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				onLocationChanged(last);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Stops listening. */
	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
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
