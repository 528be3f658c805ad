/*
 * Draws a blocking overlay only while the indicator is in its Loading state. A translucent black
 * layer fills the screen and swallows clicks. A rounded, shadowed surface card sits in its centre
 * and shows a progress spinner, with an optional message below it. Any other indicator value draws
 * nothing.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.Loading as LoadingStates

@Composable
fun CalrerenLoadingOverlay(loadingIndicator: LoadingStates.Indicator) {
    // Only the Loading subtype exposes message, through the smart cast, so every other Indicator
    // leaves this composable empty.
    if (loadingIndicator is LoadingStates.Indicator.Loading) {
        // The empty clickable consumes taps so content underneath cannot be touched while loading.
        // Alpha 85 of 255 dims that content to about a third.
        Box(
            Modifier
                .fillMaxSize()
                .clickable { /* do nothing */ }
                .background(Color(0, 0, 0, 85)),
            contentAlignment = Alignment.TopStart,
        ) {
            // align centres the card even though the Box aligns its content to TopStart. Shadow
            // comes before background so both share the 8dp rounded outline, and padding comes
            // last so it insets the content within the card.
            Column(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .shadow(4.dp, RoundedCornerShape(8.dp))
                        .background(
                            MaterialTheme.colors.surface,
                            androidx.compose.foundation.shape
                                .RoundedCornerShape(8.dp),
                        ).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(
                    modifier =
                        Modifier.align(
                            Alignment.CenterHorizontally,
                        ),
                    color = MaterialTheme.colors.primary,
                )
                // Null, empty or whitespace-only messages skip the spacer too, leaving just the
                // spinner.
                if (!loadingIndicator.message.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = loadingIndicator.message,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.onSurface,
                    )
                }
            }
        }
    }
}
