/*
 * Configures submit behavior on the view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGOBoxType
import kc.ImageBinding

object SubmitBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        // Validation is requested only while the box still needs it and has not yet passed. The
        // submitButton flag is true only for the SUBMITBUTTON box type.
        imageView.setSubmit(
            tappable = box.isTappable(),
            submitButton = box.boxType() == JGOBoxType.SUBMITBUTTON,
            validate = box.needsValidation() && !box.isValidated()
        )
    }
}
