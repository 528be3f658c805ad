/*
 * Gives the view each replication entry's box item, skipping entries that have none.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox
import views.ReplicatorBinding

internal val ReplicatorDataBinding: (ReplicatorBinding, JGOReplicatorBox) -> Unit = { b, box ->
    b.setItems(box.replicationData.mapNotNull { it.boxItem() })
}
