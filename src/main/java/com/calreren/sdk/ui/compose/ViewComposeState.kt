/*
 * Passes its view model to JGOPositionViewState and adds no state.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.MapNodeMarker

internal class ViewComposeState(viewModel: MapNodeMarker) :
  JGOPositionViewState(viewModel)
