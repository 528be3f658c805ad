package com.calreren.sdk.box

import coil.decode.h_2
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.ui.AnnulusNodeMarker
import com.calreren.sdk.ui.BarcodeNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import l0.ActionDataHelper

internal class ZoomableImageBox(params: Parameters) : ImageBox(params), AnnulusNodeMarker {
    /**
     * The saved state is seeded from each attribute's default evaluation, passed as pan X, pan Y,
     * zoom.
     */
    override fun createState() = JGOZoomableImageBoxState(
        (panXAttr.evaluateDefault() as Number).toFloat(),
        (panYAttr.evaluateDefault() as Number).toFloat(),
        (zoomAttr.evaluateDefault() as Number).toFloat(),
    )

    override fun addChild(child: UiNodeMarker) {
        ActionDataHelper.bind(this, child as BarcodeNodeMarker)
    }

    /**
     * Any other state type is ignored, and the pending flag stays as it was.
     */
    override fun applyState(state: BoxState) {
        if (state !is JGOZoomableImageBoxState) return
        setZoomAndPan(state.panX, state.panY, state.zoom)
        pendingStateUpdate = true
    }

    /**
     * All three values are assigned before a single view update is requested.
     */
    fun setZoomAndPan(panX: Float, panY: Float, zoom: Float) {
        panXAttr.assign(panX, force = true)
        panYAttr.assign(panY, force = true)
        zoomAttr.assign(zoom, force = true)
        requestViewUpdate()
    }

    var pendingStateUpdate = false

    /**
     * Defaults are zoom 1f and pan 0f on both axes.
     */
    val zoomAttr = h_2.B(this, JGONodeAttributeKey.IMAGEBOX_ZOOM, AttributeValueType.FLOAT, 1f)
    val panXAttr = h_2.B(this, JGONodeAttributeKey.IMAGEBOX_PAN_X, AttributeValueType.OFFSET, 0f)
    val panYAttr = h_2.B(this, JGONodeAttributeKey.IMAGEBOX_PAN_Y, AttributeValueType.OFFSET, 0f)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        when (attrKey) {
            JGONodeAttributeKey.IMAGEBOX_ZOOM -> zoomAttr
            JGONodeAttributeKey.IMAGEBOX_PAN_X -> panXAttr
            JGONodeAttributeKey.IMAGEBOX_PAN_Y -> panYAttr
            else -> super.getAttribute(attrKey)
        }
}
