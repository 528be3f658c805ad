/*
 * Routes replicator attributes: layout goes to ReplicatorLayoutBinding, data or template goes to
 * ReplicatorDataBinding, and a change to either the first-visible index or the offset re-sends
 * both through ReplicatorIndexBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import views.ReplicatorBinding

internal val ReplicatorBoxBindingsBlock: JGOViewBindings.BindingRegistrar<JGOReplicatorBox, ReplicatorBinding>.() -> Unit = {
    bind(JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT, to = ReplicatorLayoutBinding)
    bind(
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA,
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_TEMPLATE,
        to = ReplicatorDataBinding
    )
    bind(
        JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX,
        JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET,
        to = ReplicatorIndexBinding
    )
}
