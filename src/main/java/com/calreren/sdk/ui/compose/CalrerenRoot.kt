package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kc.LoadingEvent
import kc.ScreenEvent
import kc.TransitionEvent

@Composable
fun CalrerenRoot(rootViewModel: ScreenEvent?) {
    // A null or any other event type renders nothing.
    when (rootViewModel) {
        is TransitionEvent -> {
            val viewModel = rootViewModel
            val transition = viewModel.transition
            CalrerenTransitionContainer(
                viewModel = rootViewModel,
                transition = transition,
                modifier = Modifier.fillMaxSize(),
                onEndFrameAnimationFinished = {
                },
            )
        }

        is LoadingEvent -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 0.8 and 0.165 weights split the leftover height, so about 83% of it (0.8 /
                // 0.965) lies above the spinner.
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
