package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.TimestampType
import com.calreren.sdk.util.Timestamp

/** Reads an argument as text; null when it is absent. */
fun ActionPayload.asString(): String? = resolve(AttributeValueType.StringType) as String?

/** Reads an argument as a box; null when it is not one. */
fun ActionPayload.asBox(): Box? = resolve(AttributeValueType.BoxType) as Box?

/** Reads an argument as a whole number (a fraction is cut); null when it is not a number. */
fun ActionPayload.asInt(): Int? = resolve(AttributeValueType.IntType.withDefault(null)) as Int?

/** Reads an argument as a scene id; null when it is none. */
fun ActionPayload.asSceneId(): JGOSceneId? = JGOSceneId.fromString(asString())

/** Reads an argument as a content id; null when it is none. */
fun ActionPayload.asContentId(): ContentId? = ContentId.fromString(asString())

/** Reads an argument as a number; null when it is not one. */
fun ActionPayload.asDouble(): Double? = resolve(AttributeValueType.DoubleType.withDefault(null)) as Double?

fun ActionPayload.asFloat(): Float? = asDouble()?.toFloat()

/** Reads an argument as true or false; null when it is neither. */
fun ActionPayload.asBoolean(): Boolean? = resolve(AttributeValueType.BooleanType.withDefault(null)) as Boolean?

/** Reads an argument as a moment (a date text or epoch milliseconds); null when it is not one. */
fun ActionPayload.asTimestamp(): Timestamp? = resolve(TimestampType(null)) as Timestamp?

/** The argument conversions as the Java actions call them. */
object CoroutineUtils {
    @JvmStatic
    fun asString(payload: ActionPayload): String? = payload.asString()

    @JvmStatic
    fun asBox(payload: ActionPayload): Box? = payload.asBox()

    @JvmStatic
    fun asBoolean(payload: ActionPayload): Boolean? = payload.asBoolean()

    @JvmStatic
    fun asInt(payload: ActionPayload): Int? = payload.asInt()

    @JvmStatic
    fun asTimestamp(payload: ActionPayload): Timestamp? = payload.asTimestamp()

    @JvmStatic
    fun asDate(payload: ActionPayload): Timestamp? = payload.asTimestamp()
}
