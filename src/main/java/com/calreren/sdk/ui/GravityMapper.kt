/*
 * Maps an alignment attribute to layout gravity. Left and start give START, center and middle give
 * MIDDLE, and right and end give END.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.params.AlignCenter
import com.calreren.sdk.box.params.AlignEnd
import com.calreren.sdk.box.params.AlignLeft
import com.calreren.sdk.box.params.AlignMiddle
import com.calreren.sdk.box.params.AlignRight
import com.calreren.sdk.box.params.AlignStart
import com.calreren.sdk.box.params.AttributeType

internal object GravityMapper {
    fun toGravity(attributeType: AttributeType): JGOLayoutGravity {
        // Any other attribute type falls back to START.
        return when (attributeType) {
            AlignLeft, AlignStart -> JGOLayoutGravity.START
            AlignCenter, AlignMiddle -> JGOLayoutGravity.MIDDLE
            AlignRight, AlignEnd -> JGOLayoutGravity.END
            else -> JGOLayoutGravity.START
        }
    }
}
