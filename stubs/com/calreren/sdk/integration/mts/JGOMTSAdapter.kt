// Stand-in for the IGT MTS adapter: the MTS session SDK is not served by any registry. It keeps the
// state of the one session it stands for; disconnect ends it with the event code it is given.
package com.calreren.sdk.integration.mts

class JGOMTSAdapter {
    var connected = true
        private set
    var disconnectCode: Int? = null
        private set

    fun disconnect(code: Int?) {
        connected = false
        disconnectCode = code
    }
}
