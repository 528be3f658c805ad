/*
 * Pushes the current AnnulusParameters from a compose state into an ArcView: a new anti-aliased
 * fill Paint in the parameters' color, then the arc config, then an invalidate to redraw.
 */
package com.calreren.sdk.android.ui.compose

import android.graphics.Paint
import colors.toArgb
import com.calreren.sdk.android.ui.view.ArcView
import com.calreren.sdk.ui.AnnulusParameters
import com.calreren.sdk.ui.compose.SingleValueComposeState

internal class AnnulusViewUpdater(
    private val state: SingleValueComposeState,
) : (ArcView) -> Unit {
    override fun invoke(view: ArcView) {
        // A null label leaves the view untouched, while a non-null value of any other type throws
        // ClassCastException.
        val annulusParameters = state.label.value as AnnulusParameters? ?: return
        val paint = Paint().apply {
            style = Paint.Style.FILL
            view.paint = this
        }
        paint.isAntiAlias = true
        paint.color = annulusParameters.color.toArgb()
        view.arcConfig = annulusParameters
        view.invalidate()
    }
}
