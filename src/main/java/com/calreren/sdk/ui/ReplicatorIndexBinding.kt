/*
 * Passes the first visible item index and its offset to the view together in one call.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox
import views.ReplicatorBinding

internal val ReplicatorIndexBinding: (ReplicatorBinding, JGOReplicatorBox) -> Unit = { b, box ->
    b.setFirstVisibleItem(
        index = box.firstVisibleItemIndex.value,
        offset = box.firstVisibleItemOffset.value
    )
}
