package com.calreren.sdk.box

/** REPLICATOR and NON_SCROLLING_REPLICATOR: repeats a template box for each item of its data. */
open class JGOReplicatorBox(parameters: Parameters, val clipReplicators: Boolean) : Box(parameters)

typealias ReplicatorBox = JGOReplicatorBox
