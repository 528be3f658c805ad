/*
 * Pairs a replica's index with its data item; toString labels it JGOReplicantSpec.
 */
package com.calreren.sdk.box

data class ReplicantSpec(
        val index: Int,
        val data: Any?
) {
    override fun toString(): String = "JGOReplicantSpec(index=$index, data=$data)"
}
