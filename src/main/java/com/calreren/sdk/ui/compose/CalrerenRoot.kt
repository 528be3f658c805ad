/*
 * Picks the root content for a screen event. A transition event shows its root box inside an
 * animated transition container and notifies the event once laid out. A loading event shows a
 * progress spinner, and null or any other event draws nothing.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.LaunchedEffect
import com.calreren.sdk.box.BoxItem
import com.calreren.sdk.ui.LoadingEvent
import com.calreren.sdk.ui.ScreenEvent
import com.calreren.sdk.ui.TransitionEvent

@Composable
fun CalrerenRoot(rootViewModel: ScreenEvent?) {
    when (rootViewModel) {
        is TransitionEvent -> {
            val viewModel = rootViewModel
            val transition = viewModel.transition
            // Content receives the target event as it, so the box and the callback belong to the
            // event being shown.
            CalrerenTransitionContainer(
                targetState = rootViewModel,
                transition = transition,
                modifier = Modifier.fillMaxSize(),
                content = {
                    CalrerenBox(it.rootBox as BoxItem)
                    // the root box is laid out: the scene reports its load time
                    LaunchedEffect(it) { it.onLayoutCreated() }
                },
            )
        }

        is LoadingEvent -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Weights 0.8 and 0.165 split the spare height, placing the spinner about 83% of
                // the way down (0.8 / 0.965).
                Spacer(Modifier.weight(0.8f))
                CircularProgressIndicator(
                    modifier =
                        Modifier.align(
                            Alignment.CenterHorizontally,
                        ),
                    color = rootViewModel.color.parseColor(),
                )
                Spacer(Modifier.weight(0.165f))
            }
        }
        else -> {
        }
    }
}
