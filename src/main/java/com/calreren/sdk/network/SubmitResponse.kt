package com.calreren.sdk.network

/**
 * A submit's answer: {"success": ..., "data": {"values": {"<name>": {"value": ...}}, "log": ["..."]}}
 * ([success] is false unless the answer says true).
 */
class SubmitResponse(val success: Boolean, val data: Data?) {
    /** The values the answer gives by name, and the messages it logs. */
    class Data(val values: Map<String, Value>?, val log: List<String>?)

    class Value(val value: Any?)

    companion object {
        /** The answer [answer] (the parsed JSON) reads as. */
        fun of(answer: Any?): SubmitResponse {
            val data = (answer as? Map<*, *>)?.get("data") as? Map<*, *>
            return SubmitResponse(
                answer?.let { (it as? Map<*, *>)?.get("success") } == true,
                data?.let {
                    Data(
                        (it["values"] as? Map<*, *>)?.entries?.associate { (name, value) ->
                            name.toString() to Value((value as? Map<*, *>)?.get("value"))
                        },
                        (it["log"] as? List<*>)?.map { line -> line.toString() },
                    )
                },
            )
        }
    }
}
