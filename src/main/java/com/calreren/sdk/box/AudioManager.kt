package com.calreren.sdk.box

import coil.decode.h_2
import com.calreren.sdk.infra.ObservableState
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.SdkUtils

public class AudioManager internal constructor(
    lifecycleEvents: ObservableState,
    variableRepository: VariableRepository,
) {
    val variables = variableRepository
    val listeners = EventChannel()

    init {
        // Any change to the environment variables re-emits the current audio flag. Lifecycle
        // events are forwarded unchanged on the same channel.
        SdkUtils.observeCallback(variableRepository.envVariables) {
            listeners.emit(isAudioEnabled())
        }
        SdkUtils.observeValue(lifecycleEvents) { event ->
            listeners.emit(event)
        }
    }

    internal fun isAudioEnabled(): Boolean {
        // A missing variable passes null to the check.
        val audioEnabledVar = variables.getVariable("audioEnabled")?.defaultValue
        return h_2.E(audioEnabledVar)
    }
}
