/*
 * Forwards the replicator box's computed replication layout to the view unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox
import views.ReplicatorBinding

internal val ReplicatorLayoutBinding: (ReplicatorBinding, JGOReplicatorBox) -> Unit = { b, box ->
    b.setLayout(box.replicationLayout())
}
