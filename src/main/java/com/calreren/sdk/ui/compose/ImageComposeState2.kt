/*
 * Holds an image's settings as Compose state: a nullable source string that starts as null, plus
 * gravity, position and repeat, which start at CONTAIN, CENTER and NONE.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOImageBox.ImagePosition
import com.calreren.sdk.box.JGOImageBox.ImageRepeat
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.ui.RadialGradientNodeMarker
import com.calreren.sdk.ui.TextAreaNodeMarker

internal class ImageComposeState2(viewModel: TextAreaNodeMarker) :
  BaseComposeState(viewModel), RadialGradientNodeMarker {
  val source = mutableStateOf<String?>(null)
  val gravity = mutableStateOf(JGOImageGravity.CONTAIN)
  val position = mutableStateOf(ImagePosition.CENTER)
  val repeat = mutableStateOf(ImageRepeat.NONE)
}
