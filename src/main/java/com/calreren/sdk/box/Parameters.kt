package com.calreren.sdk.box

import com.calreren.sdk.network.models.BoxModel

/**
 * Construction inputs shared by every box. prevSibling and replicantSpec may be null.
 */
data class Parameters(
    val scene: Scene,
    val spec: BoxModel,
    val parent: Node,
    val prevSibling: Box?,
    val replicantSpec: ReplicantSpec?,
)
