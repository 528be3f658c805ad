/*
 * Draws the decoration around a text field's input. An outer container is padded from the style
 * that state.syncPermissions resolves, and an inner container hosts the innerTextField content. A
 * placeholder is shown while state.text is empty, and an error icon while state.errorMessage is
 * true. The icon becomes a painter in one of two ways: either the drawable's vector XML is parsed
 * into an image vector cached per theme and resource id, or a bitmap taken from a BitmapDrawable
 * is remembered. The composerImpl calls run in a fixed order with nested a0 … t sequences, so
 * steps must not be reordered or dropped.
 */
package com.calreren.sdk.ui.compose

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.util.Xml
import com.calreren.sdk.R
import com.calreren.sdk.ui.VisibilityNode
import java.lang.ref.WeakReference
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds the state read for padding, text, placeholder and error flag, the view model whose
 * isSingleLine picks the outer alignment, and the text style used only for the placeholder.
 */
internal class TextFieldDecoration(
    private val state: TextFieldComposeState,
    private val viewModel: VisibilityNode,
    private val textStyle: androidx.compose.ui.text.a0_2,
) : ((androidx.compose.runtime.j_2, Int) -> Unit, androidx.compose.runtime.j_2, Int) -> Unit {
    override fun invoke(
        innerTextField: (androidx.compose.runtime.j_2, Int) -> Unit,
        composer: androidx.compose.runtime.j_2,
        changed: Int,
    ) {
        // The composer is cast to p_2 so its members can be called directly; any other composer
        // type makes this cast throw.
        val composerImpl = composer as androidx.compose.runtime.p_2
        var tmp0_dirty = changed
        // When the caller left the 0xe bits of changed clear, the innerTextField bit is worked out
        // here: 4 when composerImpl.h(innerTextField) returns true, 2 otherwise.
        if ((changed and 0xe) == 0) {
            tmp0_dirty = tmp0_dirty or (if (composerImpl.h(innerTextField)) {
                4
            } else {
                2
            })
        }
        // Skipping is possible only when the masked flags equal 18. For example, changed 16 with h
        // false gives dirty 18, and 18 and 0x5b is 18, so a true B() leads to U() and an early
        // return with nothing else drawn. changed 0 gives 2 or 4, which never matches.
        if ((tmp0_dirty and 0x5b) == 18) {
            if (composerImpl.B()) {
                composerImpl.U()
                return
            }
        }
        val modifierCompanion = androidx.compose.ui.k_2.a
        // A null permissions object and a null resolveStyle result both fall back to zero padding
        // on all four sides.
        val stylePermissions = state.syncPermissions()
        val resolved = stylePermissions?.resolveStyle()
        val padding: androidx.compose.foundation.layout.g0_2 = if (resolved != null) {
            toPaddingValues(resolved)
        } else {
            androidx.compose.foundation.layout.h0_2(0f, 0f, 0f, 0f)
        }
        val membersDecoration = androidx.compose.foundation.layout.n0_2.b(
            androidx.compose.foundation.layout.i_2.p(modifierCompanion, padding)
        )
        // A single-line field uses q_2.d for both boxes; otherwise the outer box uses q_2.g while
        // the inner box keeps q_2.d.
        val singleLine = viewModel.isSingleLine()
        val innerAlignment = androidx.appcompat.widget.q_2.d
        val boxAlignment = if (singleLine) innerAlignment else androidx.appcompat.widget.q_2.g

        // Outer box holding the input and the error icon
        composerImpl.a0(733328855)
        val measurePolicy = androidx.compose.foundation.layout.n_2.c(boxAlignment, false, composerImpl)
        composerImpl.a0(-1323940314)
        val compositeKeyHash = com.ibm.icu.impl.s_2.T(composerImpl)
        val density = composerImpl.o()
        val constructor = androidx.compose.ui.node.g_2.b
        val materializerOf = androidx.compose.ui.layout.o_2.k(membersDecoration)
        // hasApplier is computed once here and reused for the inner box, because both boxes go
        // through the same composerImpl.
        val hasApplier = composerImpl.a is androidx.compose.runtime.d_2
        if (!hasApplier) {
            com.ibm.icu.impl.s_2.q0()
        }
        composerImpl.d0()
        // When composerImpl.M is true the node is built from constructor, otherwise n0 is called;
        // the same M test below also forces the key hash to be written.
        if (composerImpl.M) {
            composerImpl.n(constructor)
        } else {
            composerImpl.n0()
        }
        val setMeasurePolicy = androidx.compose.ui.node.g_2.f
        kotlinx.coroutines.d0_2.y0(composerImpl, measurePolicy, setMeasurePolicy)
        val setCompositionLocals = androidx.compose.ui.node.g_2.e
        kotlinx.coroutines.d0_2.y0(composerImpl, density, setCompositionLocals)
        val setCompositeKeyHash = androidx.compose.ui.node.g_2.i
        // The key hash is written when M is set or when E() returns a value other than the hash
        // read at the start, so an unchanged hash is not written again.
        if (composerImpl.M || composerImpl.E() != compositeKeyHash) {
            android.support.v4.media.b_2.x(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        android.support.v4.media.b_2.y(
            0,
            materializerOf,
            androidx.compose.runtime.t1_2(composerImpl),
            composerImpl,
            2058660585
        )
        val boxScope = androidx.compose.foundation.layout.p_2.a
        // errorMessage.value is read as a Boolean. When true, the inner box gets the modifier from
        // i_2.t with arguments 0.0f, 28 and 11 instead of the bare companion, and the same flag
        // later decides whether the error icon is drawn.
        val modifier: androidx.compose.ui.n_2 = if (state.errorMessage.value) {
            androidx.compose.foundation.layout.i_2.t(modifierCompanion, 0.0f, 28, 11)
        } else {
            modifierCompanion
        }

        // Inner box holding the input itself
        composerImpl.a0(733328855)
        val m = androidx.compose.foundation.layout.n_2.c(innerAlignment, false, composerImpl)
        composerImpl.a0(-1323940314)
        val compositeKeyHash2 = com.ibm.icu.impl.s_2.T(composerImpl)
        val density2 = composerImpl.o()
        val materializerOf2 = androidx.compose.ui.layout.o_2.k(modifier)
        if (!hasApplier) {
            com.ibm.icu.impl.s_2.q0()
        }
        composerImpl.d0()
        if (composerImpl.M) {
            composerImpl.n(constructor)
        } else {
            composerImpl.n0()
        }
        kotlinx.coroutines.d0_2.y0(composerImpl, m, setMeasurePolicy)
        kotlinx.coroutines.d0_2.y0(composerImpl, density2, setCompositionLocals)
        if (composerImpl.M || composerImpl.E() != compositeKeyHash2) {
            android.support.v4.media.b_2.x(compositeKeyHash2, composerImpl, compositeKeyHash2, setCompositeKeyHash)
        }
        android.support.v4.media.b_2.y(
            0,
            materializerOf2,
            androidx.compose.runtime.t1_2(composerImpl),
            composerImpl,
            2058660585
        )
        // Only the 0xe bits of dirty are passed on, so the 4-or-2 value worked out above is what
        // reaches the inner content.
        innerTextField.invoke(composerImpl, tmp0_dirty and 0xe)
        composerImpl.t(false)
        composerImpl.t(true)
        composerImpl.t(false)
        composerImpl.t(false)

        // Placeholder text while the input is empty
        composerImpl.a0(302606828)
        // The placeholder is considered only while the text is empty, so a single typed character
        // hides it; a null placeholder.value also draws nothing.
        val placeholder = if (state.text.value.isEmpty()) state.placeholder.value else null
        if (placeholder != null) {
            // The placeholder's color comes from its own color field through toColor, while its
            // font style is the textStyle given to this class.
            val placeholderColor = toColor(placeholder.color)
            androidx.compose.material.o0.b(
                placeholder.text, null, placeholderColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, textStyle, composerImpl, 0, 0, 65530
            )
        }
        composerImpl.t(false)

        // Error icon
        composerImpl.a0(746897422)
        if (state.errorMessage.value) {
            val iconId = R.drawable.ic_baseline_error_outline_24
            composerImpl.a0(473971343)
            val localContext = androidx.compose.ui.platform.j0_2.b
            val context = composerImpl.l(localContext) as Context
            composerImpl.l(androidx.compose.ui.platform.j0_2.a)
            val resources = (composerImpl.l(localContext) as Context).resources
            // A TypedValue is remembered across passes: on the first pass E() returns the i_2.a
            // marker, so a new one is made and stored with l0. Later passes reuse it, and getValue
            // overwrites its contents every time.
            composerImpl.a0(-492369756)
            var rememberedValue = composerImpl.E()
            val empty = androidx.compose.runtime.i_2.a
            if (rememberedValue === empty) {
                rememberedValue = TypedValue()
                composerImpl.l0(rememberedValue)
            }
            composerImpl.t(false)
            val typedValue = rememberedValue as TypedValue
            // With resolveRefs true, getValue fills typedValue.string with the resource's file
            // path. A path ending in ".xml" is parsed as a vector; any other path, or null, goes
            // to the bitmap branch.
            resources.getValue(iconId, typedValue, true)
            val path = typedValue.string
            val actualColor: androidx.compose.ui.graphics.painter.c_2
            if (path != null && path.endsWith(".xml")) {
                composerImpl.a0(-738265327)
                val theme = context.theme
                val changingConfigurations = typedValue.changingConfigurations
                composerImpl.a0(21855625)
                // Vectors are cached in the map held by the e0.c_2 local, under a key built from
                // the current theme and iconId. The entries are weak references, so an entry whose
                // referent was collected is parsed again.
                val imageVectorCache = composerImpl.l(androidx.compose.ui.platform.j0_2.c) as e0.c_2
                val key = e0.b_2(theme, iconId)
                val cache = imageVectorCache.a
                var cachedVector: e0.a_2? = null
                val reference = cache.get(key) as WeakReference<*>?
                if (reference != null) {
                    cachedVector = reference.get() as e0.a_2?
                }
                if (cachedVector == null) {
                    // Parse the vector drawable XML and cache the result
                    val parser = resources.getXml(iconId)
                    // XmlPullParser event 2 is START_TAG and 1 is END_DOCUMENT, so this skips
                    // ahead to the first tag; reaching the end of the document first throws.
                    var next = parser.next()
                    while (next != 2 && next != 1) {
                        next = parser.next()
                    }
                    if (next != 2) {
                        throw XmlPullParserException("No start tag found")
                    }
                    // Only a root element named vector is accepted; any other root element in an
                    // XML drawable is rejected with IllegalArgumentException.
                    if (parser.name != "vector") {
                        throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG")
                    }
                    val attrs = Xml.asAttributeSet(parser)
                    val vectorParser = w.a_2(parser)
                    val array = vectorParser.e(resources, theme, attrs, com.ibm.icu.impl.p_2.s)
                    // autoMirrored is read from index 5 only when s_2.j0(parser, "autoMirrored")
                    // returns true; otherwise it stays false.
                    val autoMirrored = if (!com.ibm.icu.impl.s_2.j0(parser, "autoMirrored")) false else array.getBoolean(5, false)
                    vectorParser.f(array.changingConfigurations)
                    // Both viewport sizes are passed 0.0f as the last argument to b, and any value
                    // not above 0.0f is rejected below with XmlPullParserException.
                    val viewportWidth = vectorParser.b(array, "viewportWidth", 7, 0.0f)
                    val viewportHeight = vectorParser.b(array, "viewportHeight", 8, 0.0f)
                    if (viewportWidth <= 0.0f) {
                        throw XmlPullParserException(array.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0")
                    }
                    if (viewportHeight <= 0.0f) {
                        throw XmlPullParserException(array.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0")
                    }
                    val width = array.getDimension(3, 0.0f)
                    vectorParser.f(array.changingConfigurations)
                    val height = array.getDimension(2, 0.0f)
                    vectorParser.f(array.changingConfigurations)
                    val tintColor: Long
                    // No tint attribute, or a tint value of type 2, leaves the tint at q_2.g.
                    // Otherwise the default color of the list from s_2.Z is used, falling back to
                    // q_2.g when that list is null.
                    if (array.hasValue(1)) {
                        val tintValue = TypedValue()
                        array.getValue(1, tintValue)
                        if (tintValue.type == 2) {
                            tintColor = androidx.compose.ui.graphics.q_2.g
                        } else {
                            val list = com.ibm.icu.impl.s_2.Z(array, parser, theme)
                            vectorParser.f(array.changingConfigurations)
                            tintColor = if (list != null) {
                                androidx.compose.ui.graphics.a0_2.b(list.defaultColor)
                            } else {
                                androidx.compose.ui.graphics.q_2.g
                            }
                        }
                    } else {
                        tintColor = androidx.compose.ui.graphics.q_2.g
                    }
                    val tintModeValue = array.getInt(6, -1)
                    vectorParser.f(array.changingConfigurations)
                    // Mode numbers are translated through a fixed table: for example, 14 becomes
                    // 13 and 16 becomes 12, while the -1 default or an unlisted value such as 7
                    // becomes 5.
                    val tintBlendMode = when (tintModeValue) {
                        -1 -> 5
                        3 -> 3
                        5 -> 5
                        9 -> 9
                        14 -> 13
                        15 -> 14
                        16 -> 12
                        else -> 5
                    }
                    // getDimension returns pixels, so dividing by density gives the default size
                    // in dp; for example, 72 px at density 3.0 gives 24.
                    val defaultWidth = width / resources.displayMetrics.density
                    val defaultHeight = height / resources.displayMetrics.density
                    // The root array is recycled only after its last read; every later attribute
                    // is read from a new array per tag.
                    array.recycle()
                    val vectorBuilder = androidx.compose.ui.graphics.vector.e_2(
                        defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirrored
                    )
                    // groupsToPop counts clip-path entries added with vectorBuilder.a since the
                    // last group end tag. nodes is re-read from vectorBuilder.i on every pass, so
                    // a path always goes into the entry that is last at that moment.
                    var groupsToPop = 0
                    var nodes = vectorBuilder.i
                    while (true) {
                        // Parsing stops at END_DOCUMENT (1), or at an END_TAG (3) whose depth is
                        // below 1.
                        val atEnd = parser.eventType == 1 || (parser.depth < 1 && parser.eventType == 3)
                        nodes = vectorBuilder.i
                        if (atEnd) {
                            break
                        }
                        val eventType = parser.eventType
                        if (eventType != 2) {
                            // On a group end tag, b() is called once for the group plus once per
                            // clip-path added inside it. For example, a group holding one
                            // clip-path gives groupsToPop 2, so b() runs twice and the counter
                            // returns to 0.
                            if (eventType == 3 && "group" == parser.name) {
                                groupsToPop++
                                for (k in 0 until groupsToPop) {
                                    vectorBuilder.b()
                                }
                                groupsToPop = 0
                            }
                        } else {
                            // Tags other than group, path and clip-path, including the root vector
                            // tag seen on the first pass, match no case and are skipped.
                            when (parser.name) {
                                "group" -> {
                                    val groupArray = vectorParser.e(resources, theme, attrs, com.ibm.icu.impl.p_2.t)
                                    val rotation = vectorParser.b(groupArray, "rotation", 5, 0.0f)
                                    val pivotX = groupArray.getFloat(1, 0.0f)
                                    vectorParser.f(groupArray.changingConfigurations)
                                    val pivotY = groupArray.getFloat(2, 0.0f)
                                    vectorParser.f(groupArray.changingConfigurations)
                                    val scaleX = vectorParser.b(groupArray, "scaleX", 3, 1.0f)
                                    val scaleY = vectorParser.b(groupArray, "scaleY", 4, 1.0f)
                                    val translateX = vectorParser.b(groupArray, "translateX", 6, 0.0f)
                                    val translateY = vectorParser.b(groupArray, "translateY", 7, 0.0f)
                                    // A null name from d becomes an empty string here, and the
                                    // same holds for paths and clip-paths.
                                    val groupName = vectorParser.d(groupArray, 0) ?: ""
                                    groupArray.recycle()
                                    vectorBuilder.a(
                                        groupName, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY,
                                        androidx.compose.ui.graphics.vector.h0_2.a
                                    )
                                }
                                "path" -> {
                                    val pathArray = vectorParser.e(resources, theme, attrs, com.ibm.icu.impl.p_2.u)
                                    // A path without pathData is rejected before any of its other
                                    // attributes are read.
                                    if (!com.ibm.icu.impl.s_2.j0(parser, "pathData")) {
                                        throw IllegalArgumentException("No path data available")
                                    }
                                    val pathName = vectorParser.d(pathArray, 0) ?: ""
                                    val pathData = androidx.compose.ui.graphics.vector.h0_2.a(vectorParser.d(pathArray, 2))
                                    val fillColor = vectorParser.a(pathArray, theme, "fillColor", 1)
                                    val fillAlpha = vectorParser.b(pathArray, "fillAlpha", 12, 1.0f)
                                    val lineCapValue = vectorParser.c(pathArray, "strokeLineCap", 8, -1)
                                    // The -1 default, and any value other than 0, 1 or 2, becomes
                                    // 0.
                                    val lineCap = when (lineCapValue) {
                                        0 -> 0
                                        1 -> 1
                                        2 -> 2
                                        else -> 0
                                    }
                                    val lineJoinValue = vectorParser.c(pathArray, "strokeLineJoin", 9, -1)
                                    // lineJoin keeps 0 and 1 and maps every other value, including
                                    // the -1 default, to 2.
                                    val lineJoin = if (lineJoinValue != 0) (if (lineJoinValue != 1) 2 else 1) else 0
                                    val miterLimit = vectorParser.b(pathArray, "strokeMiterLimit", 10, 1.0f)
                                    val strokeColor = vectorParser.a(pathArray, theme, "strokeColor", 3)
                                    val strokeAlpha = vectorParser.b(pathArray, "strokeAlpha", 11, 1.0f)
                                    val strokeWidth = vectorParser.b(pathArray, "strokeWidth", 4, 1.0f)
                                    val trimPathEnd = vectorParser.b(pathArray, "trimPathEnd", 6, 1.0f)
                                    val trimPathOffset = vectorParser.b(pathArray, "trimPathOffset", 7, 0.0f)
                                    val trimPathStart = vectorParser.b(pathArray, "trimPathStart", 5, 0.0f)
                                    val fillTypeValue = vectorParser.c(pathArray, "fillType", 13, 0)
                                    pathArray.recycle()
                                    val fill = com.ibm.icu.impl.s_2.S0(fillColor)
                                    val stroke = com.ibm.icu.impl.s_2.S0(strokeColor)
                                    // fillType is 0 only for the value 0, which is also the
                                    // default; any other number gives 1.
                                    val fillType = if (fillTypeValue == 0) 0 else 1
                                    // c() runs before the path is added, and the path goes into
                                    // the j list of the last entry of nodes, cast to d_2.
                                    vectorBuilder.c()
                                    (nodes[nodes.size - 1] as androidx.compose.ui.graphics.vector.d_2).j.add(
                                        androidx.compose.ui.graphics.vector.k0_2(
                                            pathName, pathData, fillType, fill, fillAlpha, stroke, strokeAlpha,
                                            strokeWidth, lineCap, lineJoin, miterLimit, trimPathStart, trimPathEnd,
                                            trimPathOffset
                                        )
                                    )
                                }
                                "clip-path" -> {
                                    val clipArray = vectorParser.e(resources, theme, attrs, com.ibm.icu.impl.p_2.v)
                                    val clipName = vectorParser.d(clipArray, 0) ?: ""
                                    val clipPathData = androidx.compose.ui.graphics.vector.h0_2.a(vectorParser.d(clipArray, 1))
                                    clipArray.recycle()
                                    // A clip-path is added through the same a call as a group,
                                    // with zero rotation and pivot, unit scale, no translation and
                                    // its path data last. The groupsToPop increment then makes the
                                    // next group end tag call b() for it too.
                                    vectorBuilder.a(clipName, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, clipPathData)
                                    groupsToPop++
                                }
                            }
                        }
                        // Advancing only after the current event is handled is what moves the loop
                        // forward.
                        parser.next()
                    }
                    // After the loop, c() runs and b() is repeated while nodes holds more than one
                    // entry; the image vector is then built from the builder's fields and its root
                    // entry j.
                    vectorBuilder.c()
                    while (nodes.size > 1) {
                        vectorBuilder.b()
                    }
                    val vectorName = vectorBuilder.a
                    val vectorWidth = vectorBuilder.b
                    val vectorHeight = vectorBuilder.c
                    val vectorViewportWidth = vectorBuilder.d
                    val vectorViewportHeight = vectorBuilder.e
                    val root = vectorBuilder.j
                    val rootGroup = androidx.compose.ui.graphics.vector.g0_2(
                        root.a, root.b, root.c, root.d, root.e, root.f, root.g, root.h, root.i, root.j
                    )
                    val imageVector = androidx.compose.ui.graphics.vector.f_2(
                        vectorName, vectorWidth, vectorHeight, vectorViewportWidth, vectorViewportHeight, rootGroup,
                        vectorBuilder.f, vectorBuilder.g, vectorBuilder.h
                    )
                    vectorBuilder.k = true
                    // The cached entry keeps the changingConfigurations read from typedValue, not
                    // the values passed to vectorParser.f.
                    cachedVector = e0.a_2(imageVector, changingConfigurations)
                    cache.put(key, WeakReference(cachedVector))
                }
                composerImpl.t(false)
                val vectorPainter = androidx.compose.ui.graphics.vector.e0_2.e(cachedVector.a, composerImpl)
                composerImpl.t(false)
                actualColor = vectorPainter
            } else {
                composerImpl.a0(-738265172)
                val theme = context.theme
                composerImpl.a0(1618982084)
                // The Boolean or does not short-circuit, so f is called for path, iconId and theme
                // on every pass. A change in any of them reloads the bitmap, as does an empty
                // slot.
                val pathChanged = composerImpl.f(path)
                val invalid = composerImpl.f(iconId) or pathChanged or composerImpl.f(theme)
                var bitmap = composerImpl.E()
                if (invalid || bitmap === empty) {
                    try {
                        // Any failure, including a drawable that is not a BitmapDrawable, is
                        // rethrown as IllegalArgumentException with the same message as a
                        // non-vector XML root.
                        val drawable = resources.getDrawable(iconId, null)
                        bitmap = androidx.compose.ui.graphics.a0_2.i((drawable as BitmapDrawable).bitmap)
                    } catch (e: Throwable) {
                        throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG")
                    }
                    composerImpl.l0(bitmap)
                }
                composerImpl.t(false)
                val imageBitmap = bitmap as androidx.compose.ui.graphics.d0_2
                val offset = k0.g_2.b
                val androidBitmap = imageBitmap as androidx.compose.ui.graphics.d_2
                val size = kotlin.jvm.internal.n_2.b(androidBitmap.b(), androidBitmap.a())
                val bitmapPainter = androidx.compose.ui.graphics.painter.a_2(imageBitmap, offset, size)
                composerImpl.t(false)
                actualColor = bitmapPainter
            }
            composerImpl.t(false)
            // The chosen painter is drawn with content description "error", aligned by boxScope
            // with q_2.j, and passed a fixed color value.
            androidx.compose.material.r_2.a(
                actualColor,
                "error",
                boxScope.a(modifierCompanion, androidx.appcompat.widget.q_2.j),
                androidx.compose.ui.graphics.a0_2.d(4294716985L),
                composerImpl,
                3128,
                0
            )
        }
        android.support.v4.media.b_2.z(composerImpl, false, false, true, false)
        composerImpl.t(false)
    }
}
