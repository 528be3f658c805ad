/*
 * Adds zoom and pan to an image box as three local float attributes that are saved in box state
 * and restored on recreation. The view's viewport reports go through the same setter, and taps run
 * the click action.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.localAttribute
import com.calreren.sdk.ui.AnnulusNodeMarker
import com.calreren.sdk.ui.BarcodeNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

internal class ZoomableImageBox(params: Parameters) : ImageBox(params), AnnulusNodeMarker {
    /**
     * Saves pan and zoom as evaluated in the default context.
     */
    override fun createState() = JGOZoomableImageBoxState(
        (panXAttr.evaluateDefault() as Number).toFloat(),
        (panYAttr.evaluateDefault() as Number).toFloat(),
        (zoomAttr.evaluateDefault() as Number).toFloat(),
    )

    override fun addChild(child: UiNodeMarker) {
        // Children must be barcode node markers, or the cast fails.
        bindView(this, child as BarcodeNodeMarker)
    }

    override fun restoreState(state: BoxState) {
        if (state !is JGOZoomableImageBoxState) return
        setZoomAndPan(state.panX, state.panY, state.zoom)
        // Set only here, after a restore; nothing in this class resets it.
        pendingStateUpdate = true
    }

    /**
     * All three values are written with force before a single refresh, so the box refreshes once
     * per call rather than once per value.
     */
    fun setZoomAndPan(panX: Float, panY: Float, zoom: Float) {
        panXAttr.updateValue(panX, force = true)
        panYAttr.updateValue(panY, force = true)
        zoomAttr.updateValue(zoom, force = true)
        refresh()
    }

    var pendingStateUpdate = false

    /** A tap on the image: a button runs its actions. */
    fun onTap() = onClick()

    /**
     * Where the image's view shows it (the image's top-left corner on the view and its scale, as
     * the view reports them): the box's pan and zoom.
     */
    fun setViewport(x: Float, y: Float, scale: Float) = setZoomAndPan(x, y, scale)

    /**
     * Defaults are zoom 1 and pan 0 on both axes.
     */
    val zoomAttr = localAttribute(this, JGONodeAttributeKey.IMAGEBOX_ZOOM, AttributeValueType.finiteFloatType, 1f)
    val panXAttr = localAttribute(this, JGONodeAttributeKey.IMAGEBOX_PAN_X, AttributeValueType.finiteFloatType, 0f)
    val panYAttr = localAttribute(this, JGONodeAttributeKey.IMAGEBOX_PAN_Y, AttributeValueType.finiteFloatType, 0f)

    /**
     * Exposes the three local attributes by key, and any other key goes to ImageBox.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        when (attrKey) {
            JGONodeAttributeKey.IMAGEBOX_ZOOM -> zoomAttr
            JGONodeAttributeKey.IMAGEBOX_PAN_X -> panXAttr
            JGONodeAttributeKey.IMAGEBOX_PAN_Y -> panYAttr
            else -> super.getAttribute(attrKey)
        }
}
