/*
 * Replaces the binding's gradient with a GradientData built from the whole gradient box.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox
import kc.GradientBoxBinding
import kc.GradientData

internal val GradientBoxFillBinding = { b: GradientBoxBinding,
                                        r: JGOGradientBox ->
    b.gradient = GradientData(r)
    Unit
}
