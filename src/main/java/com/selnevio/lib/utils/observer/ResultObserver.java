package com.selnevio.lib.utils.observer;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Watches the accelerometer while a listener is set and tells it of each shake (at most one every 2 s). */
public class ResultObserver implements SensorEventListener {
	public interface Listener {
		void onShake();
	}

	private final SensorManager sensors;
	private Listener listener;
	private long lastShake;

	public ResultObserver(Activity activity) {
		sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/** null stops watching. */
	public void setListener(Listener listener) {
		sensors.unregisterListener(this);
		this.listener = listener;
		if (listener != null) {
			sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = System.currentTimeMillis();
		// Well beyond gravity (9.8) on some axis: a shake.
		if (listener != null && Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z))) > 17 && now - lastShake > 2000) {
			lastShake = now;
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
