/*
 * Turns accelerometer readings into shake triggers for the current scene. Each event updates the
 * ShakeDetector's previous and current magnitudes and its smoothed acceleration, and these fields
 * carry state from one event to the next. When the smoothed value passes the threshold outside the
 * cooldown, the listener looks for an active SHAKE box among the layout root's direct children. If
 * the interaction state is active, it then queues that box's primary action, or it emits a generic
 * interaction event when no such box exists.
 */
package com.calreren.sdk.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;

import com.calreren.sdk.actiondata.ActionData;
import com.calreren.sdk.box.Box;
import com.calreren.sdk.box.Scene;
import com.calreren.sdk.box.ShakeBox;
import com.calreren.sdk.box.params.JGOBoxType;
import com.calreren.sdk.infra.ActionQueue;
import com.calreren.sdk.infra.SceneInteractionController;

import java.util.Iterator;

public final class ShakeSensorListener implements SensorEventListener {
    public final ShakeDetector shakeState;

    public ShakeSensorListener(ShakeDetector shakeState) {
        this.shakeState = shakeState;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event != null) {
            Sensor sensor = event.sensor;
            // Type 1 is Sensor.TYPE_ACCELEROMETER, whose values are x, y and z in m/s² with
            // gravity included, so a device at rest has a magnitude near 9.8.
            if (sensor != null && sensor.getType() == 1) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                ShakeDetector controller = shakeState;

                controller.previousMagnitude = controller.currentMagnitude;
                controller.currentMagnitude = (float) Math.sqrt(z * z + (x * x + y * y));

                // smoothed change of acceleration; a shake fires at most once every 2 seconds
                float deltaG = controller.currentMagnitude - controller.previousMagnitude;
                // Decays the old value by 10% and adds the new change. For example, starting from
                // 0, a magnitude jump from 9.8 to 23.8 gives 0*0.9+14 = 14, which reaches the
                // threshold of 12.
                controller.smoothedAcceleration = controller.smoothedAcceleration * 0.9f + deltaG;

                // Because of abs, a sudden drop in magnitude triggers a shake just as a rise does.
                if (Math.abs(controller.smoothedAcceleration) >= 12) {
                    long now = System.currentTimeMillis();
                    if (now - controller.lastShakeTime >= 2000) {
                        // The cooldown is set before the scene is checked, so it starts even when
                        // nothing follows, for instance while the interaction state is inactive.
                        controller.lastShakeTime = System.currentTimeMillis();

                        SceneInteractionController interaction = controller.sceneController;
                        Scene scene = interaction.getSceneRoot().getCurrentScene();
                        ShakeBox shake = null;
                        Box layoutRoot;
                        List<Box> children;
                        Box child;
                        if (scene != null && (layoutRoot = scene.getLayoutRoot()) != null
                                && (children = layoutRoot.getChildren()) != null) {
                            Iterator iterator = children.iterator();
                            Object candidate;
                            Box box;
                            // Stops at the first direct child that is both SHAKE-typed and active;
                            // candidate ends as null when no child matches.
                            do {
                                if (!iterator.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = iterator.next();
                                box = (Box) candidate;
                            } while (!(box.getBoxType() == JGOBoxType.SHAKE && box.isActive()));
                            child = (Box) candidate;
                        } else {
                            child = null;
                        }
                        // A SHAKE-typed child that is not a ShakeBox counts as no match, so the
                        // generic event fires instead.
                        if (child instanceof ShakeBox) {
                            shake = (ShakeBox) child;
                        }

                        if (interaction.getInteractionState().isActive()) {
                            if (shake != null) {
                                // queue the shake box's action
                                ActionQueue queue = shake.getScene().getContext().getActionQueue();
                                ActionData action = (ActionData) shake.getPrimaryAction();
                                // A shake box without a primary action does nothing, and the
                                // generic event is not sent in its place.
                                if (action != null) {
                                    queue.enqueue(action);
                                }
                            } else {
                                // fire generic shake event
                                interaction.getInteractionEvents().emit(kotlin.Unit.INSTANCE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }
}
