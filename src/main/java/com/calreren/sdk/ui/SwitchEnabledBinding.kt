/*
 * Copies the switch box's enabled state onto the view.
 */
package com.calreren.sdk.ui

import boxes.SwitchBox
import views.SwitchBinding

internal val SwitchEnabledBinding: (SwitchBinding, SwitchBox) -> Unit = { b, box ->
    b.setEnabled(box.isEnabled())
}
