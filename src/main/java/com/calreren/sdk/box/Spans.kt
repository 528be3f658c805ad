/*
 * Groups a header/footer map with the replicant spans.
 */
package com.calreren.sdk.box

internal data class Spans(
    val headerFooter: Map<*, *>,
    val replicants: ReplicantSpans
)
