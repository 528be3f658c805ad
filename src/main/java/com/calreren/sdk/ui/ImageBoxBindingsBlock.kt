/*
 * Ties the image box's attributes to three bindings: size, position and repeat all go to
 * ImageLayoutBinding, the image source goes to ImageSourceBinding, and pan and zoom go to
 * ImagePanBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import views.ImageBinding

internal val ImageBoxBindingsBlock: JGOViewBindings.BindingRegistrar<JGOImageBox, ImageBinding>.() -> Unit = {
    bind(
        JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION,
        JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT,
        to = ImageLayoutBinding
    )

    bind(JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE, to = ImageSourceBinding)

    bind(
        JGONodeAttributeKey.IMAGEBOX_PAN_X,
        JGONodeAttributeKey.IMAGEBOX_PAN_Y,
        JGONodeAttributeKey.IMAGEBOX_ZOOM,
        to = ImagePanBinding
    )
}
