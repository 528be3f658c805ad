/*
 * Wraps the content in a pull-to-refresh container when the scroll model reports it is
 * refreshable, and in a plain box otherwise. A pull calls the model's refresh, then hides the
 * indicator after a fixed 250 ms delay rather than on any signal from the model.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.calreren.sdk.ui.ScrollModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CalrerenScrollContainer(scrollModel: ScrollModel, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (scrollModel.isRefreshable()) {
        val state = remember { SwipeRefreshState(false) }
        // This runs on each recomposition, so any recomposition clears the refreshing flag; only
        // onRefresh sets it to true.
        state.isRefreshing = false
        val scope = rememberCoroutineScope()
        SwipeRefresh(
            modifier = modifier,
            state = state,
            onRefresh = {
                state.isRefreshing = true
                scrollModel.refresh()

                // Keep the indicator visible briefly before hiding it again
                scope.launch {
                    delay(250)
                    state.isRefreshing = false
                }
            },
            swipeEnabled = scrollModel.isSwipeEnabled(),
            content = content,
        )
    } else {
        // Models that are not refreshable get no swipe handling at all, and the modifier goes on
        // the wrapping box instead.
        Box(modifier = modifier) {
            content()
        }
    }
}
