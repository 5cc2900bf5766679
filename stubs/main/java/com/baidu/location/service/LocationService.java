// Stand-in for the Baidu location SDK's demo LocationService: start() reads Android's last known
// location (gps, then network) and reports it once, on the main thread, to the registered listeners
// (TypeGpsLocation, or TypeServerError when the device has none).
package com.baidu.location.service;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

public class LocationService {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public LocationService(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public boolean registerListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener == null || listeners.contains(listener)) {
				return false;
			}
			return listeners.add(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Returns an option with nothing set, whereas the SDK's demo service fills in location mode,
	 * coordinate type and scan interval.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		return new LocationClientOption();
	}

	/**
	 * The option is ignored here and only null is rejected, whereas the demo service hands a
	 * non-null option to its location client.
	 */
	public boolean setLocationOption(LocationClientOption option) {
		return option != null;
	}

	public void start() {
		final BDLocation location = new BDLocation();
		Location last = lastKnown(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			// A fix from the network provider is also labelled TypeGpsLocation here, and its
			// coordinates are Android's WGS84 values, not converted to the coordinate type the SDK
			// reports in.
			location.setLocType(BDLocation.TypeGpsLocation);
			location.setLatitude(last.getLatitude());
			location.setLongitude(last.getLongitude());
		} else {
			location.setLocType(BDLocation.TypeServerError);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Drops a report that start() posted and that has not been delivered yet. */
	public void stop() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	private Location lastKnown(String provider) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
