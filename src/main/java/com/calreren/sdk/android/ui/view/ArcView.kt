/*
 * Draws a filled ring segment whose size, angles and colour come from AnnulusParameters, with
 * lengths in dp multiplied by the AttributeHolder's value. update stores the parameters and a new
 * Paint, then invalidates the view. onDraw then builds one closed Path and fills it: inner start
 * point, start cap (rounded or straight), outer arc, end cap, then the inner arc back to the
 * start. Nothing is drawn until update has been called once. AnnulusView is another name for the
 * same class.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.calreren.sdk.ui.AnnulusParameters
import com.calreren.sdk.ui.AttributeHolder
import com.calreren.sdk.util.toArgb
import kotlin.math.cos
import kotlin.math.sin

internal class ArcView(context: Context, private val dpScale: AttributeHolder) :
    View(context) {
    /**
     * Both fields stay null until the first update, and onDraw draws nothing while either is null.
     */
    var arcConfig: AnnulusParameters? = null
    var paint: Paint? = null

    /** Draws [annulus]: its arc filled, antialiased, in its colour. */
    fun update(annulus: AnnulusParameters) {
        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = annulus.color.toArgb()
        }
        arcConfig = annulus
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = arcConfig ?: return
        val paint = paint ?: return
        val width = this.width
        val height = this.height
        val centerX = width / 2
        val centerY = height / 2
        // Parameter lengths are dp times the holder's scale: radius 40 and thickness 10 at scale 2
        // give 80 px and 20 px, so the outer edge is 100 px from the centre.
        val thickness = c.thickness.toFloat() * dpScale.value().toFloat()
        val radius = c.radius.toFloat() * dpScale.value().toFloat()

        // draw a single rounded path for the following shape:
        //
        //             (5)                (4)               (3)
        //               ::::::::::::::::::::::::::::::::::::::
        //               :::::::::::::::::::::::::::::::::::::::
        //              ::::::::::::(centerX)(centerY):::::::::::::
        // (startAngle) :::::::::::::::::::::::::::::::::::::::::: (n/a)
        //              :::::::::::::::::::::::::::::::::::::::::::
        //    (0)        :        (1)                     (2)   (n/a)
        //
        val startAngle = c.startAngle
        val sweep = c.arc

        // Angles are degrees measured clockwise, because canvas y grows downward; (0) and (1) are
        // the inner and outer ends of the start edge, at radius and radius + thickness.
        val x0 = (centerX + radius * cos(Math.toRadians(startAngle.toDouble()))).toFloat()
        val y0 = (centerY + radius * sin(Math.toRadians(startAngle.toDouble()))).toFloat()
        val x1 = (centerX + (radius + thickness) * cos(Math.toRadians(startAngle.toDouble()))).toFloat()
        val y1 = (centerY + (radius + thickness) * sin(Math.toRadians(startAngle.toDouble()))).toFloat()
        val x2 = (centerX + (radius + thickness) * cos(Math.toRadians((startAngle + sweep).toDouble()))).toFloat()
        val y2 = (centerY + (radius + thickness) * sin(Math.toRadians((startAngle + sweep).toDouble()))).toFloat()

        val endAngle = startAngle + sweep
        val x3 = (centerX + radius * cos(Math.toRadians(endAngle.toDouble()))).toFloat()
        val y3 = (centerY + radius * sin(Math.toRadians(endAngle.toDouble()))).toFloat()

        // Cap radius is half the thickness, so a cap's semicircle spans exactly from the inner to
        // the outer edge; 20 px thickness gives r = 10.
        val r = thickness / 2

        var viewPort: RectF

        val p = Path()

        // (0)
        p.moveTo(x0, y0)

        // (1)
        if (c.roundingStartCap) {
            viewPort = RectF(
                (x0 + x1) / 2 - r,
                (y0 + y1) / 2 - r,
                (x0 + x1) / 2 + r,
                (y0 + y1) / 2 + r
            )

            // The oval is centred on the midpoint of (0) and (1); starting at 180 + startAngle and
            // sweeping 180° clockwise runs from (0) round to (1), bulging out before the sector's
            // start.
            p.arcTo(viewPort, 180 + startAngle, 180f)
        } else {
            p.lineTo(x1, y1)
        }

        // (2)
        viewPort = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The outer edge follows the oval inscribed in the whole view, and arcTo first draws a
        // line to its start. It passes through (1) and (2) only when the view is square with side
        // 2 × (radius + thickness), which is 200 px in the example above.
        p.arcTo(viewPort, startAngle, sweep)

        // (3)
        if (c.roundingEndCap) {
            viewPort = RectF(
                (x2 + x3) / 2 - r,
                (y2 + y3) / 2 - r,
                (x2 + x3) / 2 + r,
                (y2 + y3) / 2 + r
            )
            // Centred on the midpoint of (2) and (3), this starts at endAngle, which is the outer
            // point (2), and sweeps 180° clockwise to the inner point (3), bulging past the
            // sector's end.
            p.arcTo(viewPort, endAngle, 180f)
        } else {
            p.lineTo(x3, y3)
        }

        // (4)
        viewPort = RectF(
            thickness,
            thickness,
            width - thickness, height - thickness
        )
        // The inner edge is the view's oval inset by thickness on every side, traced backwards by
        // -sweep from endAngle to the start angle; like the outer arc, it meets the cap points
        // only when the view matches the ring's outer diameter.
        p.arcTo(viewPort, endAngle, -sweep)

        // (5)
        p.close()

        canvas.drawPath(p, paint)
    }
}

/** The name the annulus renderer (CalrerenAnnulusBox) gives the arc view. */
internal typealias AnnulusView = ArcView
