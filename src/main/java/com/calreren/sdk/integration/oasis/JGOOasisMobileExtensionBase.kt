package com.calreren.sdk.integration.oasis

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.JGOEmbedBox.EmbedType
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.WebBridge
import com.calreren.sdk.monitor.ObjectType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.monitor.Variable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The services the Oasis extension uses of the runtime's. */
class OasisAppContext(@JvmField val logger: AppLogger)

/**
 * The Oasis extension's part the content sees: the variables "oasisStatus" (the connection's
 * status, [com.calreren.sdk.integration.JGOAsyncConnectionStatus.contentValue]), "oasisDeviceId"
 * (the paired beacon) and "oasisBeaconData" (the device's data the pairing gave), which
 * [OasisStateSink] sets from each state. It has no action, embed or share action.
 */
abstract class JGOOasisMobileExtensionBase(
    @JvmField val appContext: OasisAppContext,
    variableRepository: VariableRepository,
) : WebBridge {
    @JvmField val status: Variable = variableRepository.createInstanceVariable("oasisStatus", StringType, null)
    @JvmField val deviceId: Variable = variableRepository.createInstanceVariable("oasisDeviceId", StringType, null)
    @JvmField val beaconData: Variable = variableRepository.createInstanceVariable("oasisBeaconData", ObjectType, null)

    /** Tells the content each state of [states] as it comes. */
    @Suppress("UNCHECKED_CAST")
    protected suspend fun follow(states: Flow<OasisConnectionState>) = states.collect(OasisStateSink(this) as FlowCollector<OasisConnectionState>)

    override fun getAction(actionData: ActionData): Action? = null

    override suspend fun getEmbed(type: EmbedType): Any? = null

    override fun getShareAction(): Nothing? = null
}
