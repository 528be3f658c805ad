package com.calreren.sdk.network.models

import com.calreren.sdk.box.params.JGOBoxType
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

typealias BoxType = JGOBoxType

/** A box model in a list of children: its class follows its "type". */
typealias AnyBoxModel = @Serializable(with = BoxModelSerializer::class) BoxModel

/**
 * One box of a scene as the server sends it. The attribute fields hold the raw JSON value; null
 * means the key was absent. The bounds are named left, top, width and height in JSON.
 */
@Serializable
sealed class BoxModel {
    val type: BoxType = BoxType.BOX
    val id: String? = null
    val name: String? = null

    @SerialName("left") val intrinsicLeft: JGOValueModel? = null
    @SerialName("top") val intrinsicTop: JGOValueModel? = null
    @SerialName("width") val intrinsicWidth: JGOValueModel? = null
    @SerialName("height") val intrinsicHeight: JGOValueModel? = null

    val opacity: JGOValueModel? = null
    val elevation: JGOValueModel? = null
    val blur: JGOValueModel? = null
    val bgColor: JGOValueModel? = null
    val fgColor: JGOValueModel? = null

    val borderLeft: JGOValueModel? = null
    val borderTop: JGOValueModel? = null
    val borderRight: JGOValueModel? = null
    val borderBottom: JGOValueModel? = null
    val borderColorLeft: JGOValueModel? = null
    val borderColorTop: JGOValueModel? = null
    val borderColorRight: JGOValueModel? = null
    val borderColorBottom: JGOValueModel? = null

    val paddingLeft: JGOValueModel? = null
    val paddingTop: JGOValueModel? = null
    val paddingRight: JGOValueModel? = null
    val paddingBottom: JGOValueModel? = null

    val roundedCornerTopLeft: JGOValueModel? = null
    val roundedCornerTopRight: JGOValueModel? = null
    val roundedCornerBottomLeft: JGOValueModel? = null
    val roundedCornerBottomRight: JGOValueModel? = null

    val fontSize: JGOValueModel? = null
    val fontFamily: JGOValueModel? = null
    val fontWeight: JGOValueModel? = null
    val fontStyle: JGOValueModel? = null
    val fontVariant: JGOValueModel? = null

    val visible: JGOValueModel? = null

    // a tap on the box runs these actions, in order (box/ButtonBox)
    val primaryAction: JGOActionModel? = null
    val secondaryAction: JGOActionModel? = null

    // as a child of a flex box
    val flexGrow: JGOValueModel? = null
    val alignSelf: JGOValueModel? = null
}

/** Boxes that only hold children, and the kinds with no fields of their own. */
@Serializable
open class JGOLayoutBoxModel(
    val children: List<AnyBoxModel> = emptyList(),
    // BOX: "none", "vertical", "horizontal" or "both" (box/JGOScrollDirection's JSON values)
    val scrollDirection: JGOValueModel? = null,
) : BoxModel()

/** SUBMITBUTTON: a box whose tap submits the form "formId" names (its fields name it too). */
@Serializable
class JGOSubmitButtonBoxModel(
    val formId: JGOValueModel? = null,
) : JGOLayoutBoxModel()

/** FLEX and NON_SCROLLING_FLEX: children placed in a row or a column. */
@Serializable
class JGOFlexBoxModel(
    val flexDirection: JGOValueModel? = null,
    val justifyContent: JGOValueModel? = null,
    val alignItems: JGOValueModel? = null,
) : JGOLayoutBoxModel()

/** REPLICATOR and NON_SCROLLING_REPLICATOR: the template box is built once per item of the data. */
@Serializable
class JGOReplicatorBoxModel(
    val replicationLayout: JGOValueModel? = null,
    val replicationData: JGOValueModel? = null,
    val replicationTemplate: AnyBoxModel? = null,
) : BoxModel()

@Serializable
class JGOImageBoxModel(
    val naturalWidth: Int? = null,
    val naturalHeight: Int? = null,
    val zoomable: JGOValueModel? = null,
    val imageSource: JGOValueModel? = null,
    val imagePosition: JGOValueModel? = null,
    val imageSize: JGOValueModel? = null,
    val imageRepeat: JGOValueModel? = null,
) : BoxModel()

@Serializable
class JGOTextBoxModel(
    val text: JGOValueModel? = null,
    val textIndent: JGOValueModel? = null,
    val textAlign: JGOValueModel? = null,
    val textTransform: JGOValueModel? = null,
    val textDecoration: JGOValueModel? = null,
    val maxLength: JGOValueModel? = null,
    val markupSupport: JGOValueModel? = null,
    val lineHeight: JGOValueModel? = null,
    val letterSpacing: JGOValueModel? = null,
    val shadowX: JGOValueModel? = null,
    val shadowY: JGOValueModel? = null,
    val shadowRadius: JGOValueModel? = null,
    val shadowColor: JGOValueModel? = null,
) : BoxModel()

/** Form fields: HIDDENFIELD, and the base of the text, slider and switch fields. */
@Serializable
open class JGOFormFieldBoxModel(
    val formId: JGOValueModel? = null,
    val formFieldId: JGOValueModel? = null,
    val defaultValue: JGOValueModel? = null,
    val rollbackValue: JGOValueModel? = null,
    val enabled: JGOValueModel? = null,
) : BoxModel()

/** TEXTFIELD and TEXTAREA. */
@Serializable
class JGOTextFieldBoxModel(
    val placeholder: JGOValueModel? = null,
    val placeholderColor: JGOValueModel? = null,
    val keyboard: JGOValueModel? = null,
    val isPassword: JGOValueModel? = null,
    val capitalization: JGOValueModel? = null,
    val contentType: JGOValueModel? = null,
    /** The rules its value must keep for its form to be submitted (box/params/TextValidator.parseValidators). */
    val validation: JGOValueModel? = null,
) : JGOFormFieldBoxModel()

@Serializable
class JGOSliderBoxModel(
    val thumbRadius: JGOValueModel? = null,
    val trackHeight: JGOValueModel? = null,
    val thumbColor: JGOValueModel? = null,
    val minTrackColor: JGOValueModel? = null,
    val maxTrackColor: JGOValueModel? = null,
    val minValue: JGOValueModel? = null,
    val maxValue: JGOValueModel? = null,
    val steps: JGOValueModel? = null,
    val orientation: JGOValueModel? = null,
) : JGOFormFieldBoxModel()

@Serializable
class JGOSwitchBoxModel(
    val onThumbColor: JGOValueModel? = null,
    val offThumbColor: JGOValueModel? = null,
    val onTrackColor: JGOValueModel? = null,
    val offTrackColor: JGOValueModel? = null,
) : JGOFormFieldBoxModel()

/** GRADIENT and RADIAL_GRADIENT. */
@Serializable
sealed class JGOBaseGradientBoxModel : BoxModel() {
    val startColor: JGOValueModel? = null
    val startOpacity: JGOValueModel? = null
    val endColor: JGOValueModel? = null
    val endOpacity: JGOValueModel? = null
}

@Serializable
class JGOGradientBoxModel(
    val angle: JGOValueModel? = null,
) : JGOBaseGradientBoxModel()

@Serializable
class JGORadialGradientBoxModel(
    val startX: JGOValueModel? = null,
    val startY: JGOValueModel? = null,
    val radius: JGOValueModel? = null,
) : JGOBaseGradientBoxModel()

@Serializable
class JGOAnnulusBoxModel(
    val animateChanges: JGOValueModel? = null,
    val arc: JGOValueModel? = null,
    val color: JGOValueModel? = null,
    val endCapRounding: JGOValueModel? = null,
    val radius: JGOValueModel? = null,
    val startAngle: JGOValueModel? = null,
    val startCapRounding: JGOValueModel? = null,
    val thickness: JGOValueModel? = null,
) : BoxModel()

/** BARCODE: what it encodes ("data"), its format's JSON name ("format", JGOBarcodeFormat) and the colour of its bars. */
@Serializable
class JGOBarcodeBoxModel(
    val format: JGOValueModel? = null,
    val data: JGOValueModel? = null,
    val color: JGOValueModel? = null,
) : BoxModel()

/** WEBVIEW: the page it shows ("url"), asked for with "method" ("GET" or "POST", with "postData") and "headers". */
@Serializable
class JGOWebviewBoxModel(
    val url: JGOValueModel? = null,
    val method: JGOValueModel? = null,
    val postData: JGOValueModel? = null,
    val headers: JGOValueModel? = null,
) : BoxModel()

/** An embed box: "embedType" names what an extension of the app draws in it (JGOEmbedBox.EmbedType's JSON names; the attribute name is a guess). */
@Serializable
class JGOEmbedBoxModel(
    val embedType: JGOValueModel? = null,
) : BoxModel()

@Serializable
class JGOIncludeBoxModel(
    val include: JGOValueModel? = null,
    val contentId: JGOValueModel? = null,
    val params: JGOValueModel? = null,
) : BoxModel()

@Serializable
class JGOLottieBoxModel(
    val animationSrc: JGOValueModel? = null,
    val animationProperties: JGOValueModel? = null,
    val progress: JGOValueModel? = null,
    val autoplay: JGOValueModel? = null,
    val playCount: JGOValueModel? = null,
    val defaultSize: Float? = null,
) : BoxModel()

/** PAGER: its pages are its children. */
@Serializable
class JGOPagerBoxModel(
    val transition: JGOValueModel? = null,
    val loop: JGOValueModel? = null,
    val children: List<AnyBoxModel> = emptyList(),
) : BoxModel()

@Serializable
class JGOPDFBoxModel(
    val documentUri: JGOValueModel? = null,
    val orientation: JGOValueModel? = null,
    val continuous: JGOValueModel? = null,
) : BoxModel()

@Serializable
class JGOVideoBoxModel(
    val videoSource: JGOValueModel? = null,
    val autoplay: JGOValueModel? = null,
    val loop: JGOValueModel? = null,
    val gravity: JGOValueModel? = null,
    val controls: JGOValueModel? = null,
) : BoxModel()

/** TIMER: fires its action ("onTick") after "duration" seconds, then "repeat" times more. */
@Serializable
class JGOTimerBoxModel(
    @SerialName("duration") val _duration: JGOValueModel? = null,
    @SerialName("repeat") val _repeat: JGOValueModel? = null,
    @SerialName("onTick") val _onTick: JGOActionModel? = null,
) : BoxModel()

object BoxModelSerializer : JsonContentPolymorphicSerializer<BoxModel>(BoxModel::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<BoxModel> {
        val name = element.jsonObject["type"]?.jsonPrimitive?.contentOrNull
        val type = BoxType.fromJsonName(name) ?: throw SerializationException("Unknown box type '$name'")
        return when (type) {
            BoxType.IMAGE -> JGOImageBoxModel.serializer()
            BoxType.TEXT -> JGOTextBoxModel.serializer()
            BoxType.TEXTFIELD, BoxType.TEXTAREA -> JGOTextFieldBoxModel.serializer()
            BoxType.HIDDENFIELD -> JGOFormFieldBoxModel.serializer()
            BoxType.SUBMITBUTTON -> JGOSubmitButtonBoxModel.serializer()
            BoxType.SLIDER -> JGOSliderBoxModel.serializer()
            BoxType.SWITCH -> JGOSwitchBoxModel.serializer()
            BoxType.GRADIENT -> JGOGradientBoxModel.serializer()
            BoxType.RADIAL_GRADIENT -> JGORadialGradientBoxModel.serializer()
            BoxType.ANNULUS -> JGOAnnulusBoxModel.serializer()
            BoxType.BARCODE -> JGOBarcodeBoxModel.serializer()
            BoxType.WEBVIEW -> JGOWebviewBoxModel.serializer()
            BoxType.EMBED -> JGOEmbedBoxModel.serializer()
            BoxType.INCLUDE -> JGOIncludeBoxModel.serializer()
            BoxType.LOTTIE -> JGOLottieBoxModel.serializer()
            BoxType.PAGER -> JGOPagerBoxModel.serializer()
            BoxType.PDF -> JGOPDFBoxModel.serializer()
            BoxType.VIDEO -> JGOVideoBoxModel.serializer()
            BoxType.TIMER -> JGOTimerBoxModel.serializer()
            BoxType.FLEX, BoxType.NON_SCROLLING_FLEX -> JGOFlexBoxModel.serializer()
            BoxType.REPLICATOR, BoxType.NON_SCROLLING_REPLICATOR -> JGOReplicatorBoxModel.serializer()
            else -> JGOLayoutBoxModel.serializer()
        }
    }
}
