/*
 * Replaces the binding's annulus with a fresh AnnulusData built from the whole box.
 */
package com.calreren.sdk.ui

import kc.AnnulusBoxBinding
import kc.AnnulusData
import ub.AnnulusBox

internal val AnnulusBoxDataBinding = { b: AnnulusBoxBinding,
                                       r: AnnulusBox ->
    b.annulus = AnnulusData(r)
    Unit
}
