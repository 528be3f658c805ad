package com.calreren.sdk.ui

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.calreren.sdk.box.JGOScrollDirection

/** A box whose content scrolls: the direction it scrolls in, and where it is scrolled to. */
interface ScrollableBox {
    fun scrollDirection(): JGOScrollDirection

    fun setScrollX(x: Dp)

    fun setScrollY(y: Dp)
}

/** The view of a scrolling box: the box, and the offsets (in dp) it is scrolled to. */
interface ScrollableBoxState {
    val box: Any

    val scrollX: State<Float>

    val scrollY: State<Float>
}
