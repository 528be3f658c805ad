package com.calreren.sdk.box

import com.calreren.sdk.network.models.BoxModel

/**
 * Construction inputs shared by every box. prevSibling and replicantSpec may be null.
 */
data class Parameters(
    val scene: Scene,
    val spec: BoxModel,
    val parent: BoxParent,
    val prevSibling: Box?,
    val replicantSpec: ReplicantSpec?,
) {
    /** The name several boxes give the spec. */
    val model: BoxModel get() = spec
}

/** Other names the box classes give their construction inputs. */
typealias BoxConfig = Parameters
typealias JGOParameters = Parameters
typealias RenderContextParameters = Parameters
