/*
 * Holds the screen's state as named instance variables in the repository and serves as the root
 * BoxParent, so width and height measurements read those variables. updateLayout keeps isLandscape
 * and isWideMode in step. The alias properties return the same Variable objects under other names,
 * so a write through one is seen through the other.
 */
package com.calreren.sdk.box

import com.calreren.sdk.monitor.Variable

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.monitor.NumberType
import com.calreren.sdk.monitor.ObjectType
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.ValueConversions

class ScreenMetrics(
    logger: AppLogger,
    variables: VariableRepository,
) : BoxParent {
    val softKeyboardVisible = variables.createInstanceVariable("softKeyboardVisible", BooleanType, false)

    /**
     * No field here holds these variables; they live only in the repository. Init blocks and
     * property initializers run in textual order, so these are created after softKeyboardVisible
     * and before width.
     */
    init {
        variables.createInstanceVariable("left", NumberType, 0)
        variables.createInstanceVariable("top", NumberType, 0)
    }

    val width = variables.createInstanceVariable("width", NumberType, 0f)
    val height = variables.createInstanceVariable("height", NumberType, 0f)
    val scalingFactor = variables.createInstanceVariable("scalingFactor", NumberType, 1f)
    val fontScale = variables.createInstanceVariable("fontScale", NumberType, 1f)
    val statusBarHeight = variables.createInstanceVariable("statusBarHeight", NumberType, 0f)
    val insetTop = variables.createInstanceVariable("insetTop", NumberType, 0f)
    val insetBottom = variables.createInstanceVariable("insetBottom", NumberType, 0f)
    val insetLeft = variables.createInstanceVariable("insetLeft", NumberType, 0f)
    val insetRight = variables.createInstanceVariable("insetRight", NumberType, 0f)
    val isIphoneX = variables.createInstanceVariable("is_iphone_x", BooleanType, false)
    val isLandscape = variables.createInstanceVariable("isLandscape", BooleanType, false)

    /**
     * isTablet is created here, after isLandscape and before isWideMode, and likewise no field
     * keeps it.
     */
    init {
        variables.createInstanceVariable("isTablet", BooleanType, false)
    }

    val isWideMode = variables.createInstanceVariable("isWideMode", BooleanType, false)
    val darkMode = variables.createInstanceVariable("darkMode", ObjectType, null)
    val lightMode = variables.createInstanceVariable("lightMode", ObjectType, null)

    /**
     * If the width value is not a number, the width is 0.
     */
    override fun measureWidth(box: Box?, context: ParserContext): Float {
        return ValueConversions.toFloatOrNull(width.evaluate(context)) ?: 0f
    }

    fun resolveFontScale(context: ParserContext) {
        ValueConversions.toFloatOrNull(fontScale.evaluate(context))
    }

    /**
     * Reads the height variable the way measureWidth reads width, so a non-number gives 0. The box
     * argument never affects the result.
     */
    override fun measureHeight(box: Box?, context: ParserContext): Float {
        return ValueConversions.toFloatOrNull(height.evaluate(context)) ?: 0f
    }

    /**
     * isLandscape is written first. Wide mode then reads width with the default context, so a
     * width of 1280 in landscape gives true, while 800 gives false, and so does any width in
     * portrait.
     */
    fun updateLayout(isLandscape: Boolean) {
        this.isLandscape.setValue(isLandscape, true, true)
        // Wide mode needs landscape and a width of at least 1024
        this.isWideMode.setValue(
            isLandscape && (ValueConversions.toFloatOrNull(this.width.evaluate(ParserContext.DEFAULT)) ?: 0f) >= 1024f,
            true,
            true,
        )
    }

    // the names the main screen and its view model give these
    val logger: AppLogger = logger
    val keyboardVisible: Variable get() = softKeyboardVisible
    val largeLandscape: Variable get() = isWideMode
    val hasBottomInset: Variable get() = isIphoneX
    val density: Variable get() = scalingFactor

    companion object
}

/** Whether the screen is in landscape. */
fun ScreenMetrics.isLandscape(): Boolean = isLandscape.value == true

/** The main screen's name for [ScreenMetrics.updateLayout]. */
fun ScreenMetrics.setLandscape(landscape: Boolean) = updateLayout(landscape)

/** The name the root scene renderer and the scene services give the screen the root box is laid out on. */
typealias RootLayoutSpec = ScreenMetrics
