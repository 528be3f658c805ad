/*
 * Builds a box from a box model. One overload can drop the parent box by a flag bit. The other
 * maps the spec's type to a box class, initializes it and, for stateful kinds, restores saved
 * state from the root scene. An instance also acts as a float-typed parameter that resolves a
 * radial gradient's radius and creates radius params from size types.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AutoSizeType
import com.calreren.sdk.box.params.ExpressionResolver
import com.calreren.sdk.box.params.HalfSizeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.Percent
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.box.params.ZeroSizeType
import com.calreren.sdk.infra.instanceStateKey
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.network.models.BoxType
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.ScopedNodeMarker
import com.calreren.sdk.util.ValueConversions

internal class BoxFactory : TypedParam, ExpressionResolver {
    companion object {
        /**
         * When the bit of value 8 is set in flags, the box is built with no parent box, and no
         * replicant spec is ever passed.
         */
        fun createBox(
            scene: Scene,
            parent: BoxParent,
            spec: BoxModel,
            parentBox: Box? = null,
            flags: Int = 0
        ): Box = createBox(
            if ((flags and 8) != 0) null else parentBox,
            parent,
            null,
            scene,
            spec
        )

        fun createBox(
            parentBox: Box?,
            parent: BoxParent,
            replicantSpec: ReplicantSpec?,
            scene: Scene,
            spec: BoxModel
        ): Box {
            val params = Parameters(scene, spec, parent, parentBox, replicantSpec)
            // This when must cover every BoxType, so a new type needs a branch here. The scrolling
            // and non-scrolling variants of box, replicator and flex differ only in
            // clipReplicators.
            val box = when(spec.type) {
                BoxType.BOX -> ContainerBox(params, clipReplicators = true)
                BoxType.NON_SCROLLING_BOX -> ContainerBox(params, clipReplicators = false)
                BoxType.IMAGE -> when {
                    // The spec is cast to JGOImageBoxModel. A truthy zoomable value picks the
                    // zoomable box, and a missing or falsy one picks the default view box.
                    ValueConversions.isTruthy((spec as JGOImageBoxModel).zoomable?.value) -> ZoomableImageBox(params)
                    else -> DefaultViewBox(params)
                }
                BoxType.HIDDENFIELD -> HiddenFieldBox(params)
                BoxType.TEXT -> TextBox(params)
                BoxType.TEXTAREA -> TextAreaBox(params)
                BoxType.TEXTFIELD -> TextFieldBox2(params)
                BoxType.SUBMITBUTTON -> SubmitButtonBox(params)
                BoxType.HW_BTN -> HwButtonBox(params)
                BoxType.WEBVIEW -> WebViewBox(params)
                BoxType.PDF -> PdfBox(params)
                BoxType.VIDEO -> VideoBox(params)
                BoxType.EMBED -> EmbedBoxViewModel(params)
                BoxType.INCLUDE -> IncludeBox(params)
                BoxType.PAGER -> PagerBox(params)
                BoxType.REPLICATOR -> ReplicatorBox(params, clipReplicators = true)
                BoxType.NON_SCROLLING_REPLICATOR -> ReplicatorBox(params, clipReplicators = false)
                BoxType.FLEX -> FlexBox(params, clipReplicators = true)
                BoxType.NON_SCROLLING_FLEX -> FlexBox(params, clipReplicators = false)
                BoxType.SHAKE -> ShakeBox(params)
                BoxType.PULL -> PullBox(params)
                BoxType.SWIPE -> SwipeBox(params)
                BoxType.TIMER -> TimerBox(params)
                BoxType.ANNULUS -> AnnulusBox(params)
                BoxType.BARCODE -> BarcodeBox(params)
                BoxType.SLIDER -> SliderBox(params)
                BoxType.SWITCH -> SwitchBox(params)
                BoxType.LOADING -> LoadingBox(params)
                BoxType.GRADIENT -> GradientBox(params)
                BoxType.RADIAL_GRADIENT -> RadialGradientBox(params)
                BoxType.LOTTIE -> LottieBox(params)
                BoxType.SIGNATURE -> SignatureBox(params)
            }
            // This runs before any restore, so restoreState always sees an initialized box.
            box.initialize()

            // Restore state if available
            val shouldRestoreState = when {
                box is ScopedNodeMarker -> true
                box is FormFieldBox -> true
                box is ZoomableImageBox -> true
                box is VideoBox -> true
                box is LottieBox -> true
                else -> false
            }
            if (shouldRestoreState) {
                // If the scene gives no key, nothing is restored. A stored value that is not a
                // BoxState fails the cast, and a missing value leaves the box as initialized.
                box.scene.instanceStateKey(box.stateId())?.let { key ->
                    scene.rootScene.savedState[key] as BoxState?
                }?.let(box::restoreState)
            }

            return box
        }

        /**
         * These are three separate instances of this class, and each one works as a TypedParam and
         * an ExpressionResolver.
         */
        val styleAccessor = BoxFactory()
        val layoutAccessor = BoxFactory()
        val scrollAccessor = BoxFactory()
    }

    override val type = AttributeType.FLOAT

    // Distance from the gradient center to its closest corner
    override fun resolve(
        box: Node,
        attr: NodeAttribute,
        context: ParserContext
    ): Any? {
        // This throws if the node is not a RadialGradientBox, and minOf below throws if
        // provideEdges yields no points.
        val radialBox = box as RadialGradientBox
        val center = PointMath.point(radialBox, context)
        return PointMath.provideEdges(radialBox, context).minOf { corner ->
            PointMath.distance(center, corner)
        }
    }

    /**
     * Each size type maps to a fixed radius param, and a Percent maps to one that carries that
     * percent. Any other type gets null.
     */
    override fun create(box: Box, type: AttributeType): TypedParam? = when {
        type == AutoSizeType -> AutoSizeRadius
        type == HalfSizeType -> HalfSizeRadius
        type == ZeroSizeType -> ZeroSizeRadius
        type is Percent -> PercentRadius(type)
        else -> null
    }
}
