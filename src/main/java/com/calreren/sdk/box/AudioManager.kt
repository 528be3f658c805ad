/*
 * Reports whether sound is on from the truthy value of the repository's "audioEnabled" variable,
 * and republishes changes on one channel. Each change of the environment variables emits the
 * recomputed setting. Each lifecycle event emits its own Boolean unchanged.
 */
package com.calreren.sdk.box

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.SdkUtils

public class AudioManager internal constructor(
    lifecycleEvents: EventChannel<Boolean>,
    variableRepository: VariableRepository,
) : JGOAudio {
    val variables = variableRepository
    val listeners = EventChannel<Boolean>()

    init {
        SdkUtils.observeCallback(variableRepository.envVariables) {
            listeners.emit(isAudioEnabled())
        }
        SdkUtils.observeValue(lifecycleEvents) { event ->
            listeners.emit(event)
        }
    }

    /** The sound setting: the "audioEnabled" variable's default, and each change of it or of the view's resumed state. */
    override val isSoundOn: Boolean get() = isAudioEnabled()
    override val enabled: EventChannel<Boolean> get() = listeners

    internal fun isAudioEnabled(): Boolean {
        val audioEnabledVar = variables.getVariable("audioEnabled")?.value
        return ValueConversions.isTruthy(audioEnabledVar)
    }
}
