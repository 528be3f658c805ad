package com.calreren.sdk.android;

import android.hardware.SensorManager;

import com.calreren.sdk.infra.SceneInteractionController;

/**
 * The running values of the shake detection (ShakeSensorListener), kept between readings: the
 * accelerometer's last two magnitudes (at rest about gravity), their smoothed change, the time of
 * the last shake, and the controller of the scene a shake acts on.
 */
public final class ShakeDetector {
    public float previousMagnitude = SensorManager.GRAVITY_EARTH;
    public float currentMagnitude = SensorManager.GRAVITY_EARTH;
    public float smoothedAcceleration;
    public long lastShakeTime;
    public final SceneInteractionController sceneController;

    public ShakeDetector(SceneInteractionController sceneController) {
        this.sceneController = sceneController;
    }
}
