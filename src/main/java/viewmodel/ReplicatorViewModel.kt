package viewmodel

import com.calreren.sdk.box.JGOReplicatorBox

/** The replicator renderer's name for its view model: the replicator box itself (REPLICATOR, NON_SCROLLING_REPLICATOR). */
typealias ReplicatorViewModel = JGOReplicatorBox
