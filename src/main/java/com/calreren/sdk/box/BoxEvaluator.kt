/*
 * Evaluates a box-bound expression by casting the box to the subtype that type expects, so a box
 * of the wrong subtype throws ClassCastException.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.Evaluable
import com.calreren.sdk.parsers.ParserContext

/** Type 0 evaluates the play state of a Lottie box, any other type the display text of a text box. */
internal class BoxEvaluator(
    val box: Box,
    private val type: Int,
) : Evaluable {
    override fun evaluate(context: ParserContext): Any? {
        return when (type) {
            0 -> {
                val lottieBox = box as LottieBox
                val playCount = (lottieBox.playCount.evaluate(context) as Number).toInt()
                // A negative playCount is never done and zero is always done; for example, with
                // playCount 3, timesPlayed 2 and progress 1f the result is true, and with progress
                // 0.5f it is false.
                playCount >= 0 && (
                    playCount == 0 ||
                        (lottieBox.timesPlayed.evaluate(context) as Number).toInt().let { timesPlayed ->
                            timesPlayed >= playCount ||
                                (timesPlayed == playCount - 1 && (lottieBox.progress.evaluate(context) as Number).toFloat() == 1f)
                        }
                    )
            }
            else -> {
                val textBox = box as TextBox
                val displayText = textBox.getDisplayText(context)
                displayText
            }
        }
    }
}
