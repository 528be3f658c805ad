package com.calreren.sdk.network.models

/**
 * New values of server variables as the server sends them ({"data": {"variables": {name: value}}}, an
 * event of a scene's event source): [data] null when there is no "data" object.
 */
class JGOVariablesModel(val data: Data?) {
    /** The values by variable name (plain JSON values); null when there is no "variables" object. */
    class Data(val variables: Map<String, Any?>?)
}
