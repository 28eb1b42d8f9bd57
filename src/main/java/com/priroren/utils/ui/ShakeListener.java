/*
 * Detects shakes from accelerometer readings. The constructor registers the listener at once,
 * onSensorChanged compares each accepted reading with the one stored before it, and stop
 * unregisters it. Readings less than 70 ms after the last accepted one are dropped without
 * updating the stored values.
 */
package com.priroren.utils.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建后即监听加速度传感器，晃动速度超过阈值时回调OnShakeListener
 */
public class ShakeListener implements SensorEventListener {
	/** 速度阈值，晃动速度达到该值时算作摇一摇 */
	private static final int SPEED_SHRESHOLD = 3000;
	/** 两次检测的最小时间间隔(毫秒) */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Registration happens here, so shakes are reported as soon as a listener is set; call
		// stop to release the sensor.
		start();
	}

	private void start() {
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// The first accepted reading has no earlier one to compare with, so it is only stored.
		boolean first = lastUpdateTime == 0;
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// Magnitude of the change divided by elapsed milliseconds, times 10000. Example: a change
		// of 21 over 70 ms gives 3000 and just reaches the threshold; the same change over 100 ms
		// gives 2100.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
