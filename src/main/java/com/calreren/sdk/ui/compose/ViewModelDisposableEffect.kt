/*
 * Used as a DisposableEffect body, it sets up no work of its own and only registers an onDispose
 * callback, so the held NodeVisitor's dispose() runs when the effect leaves composition or its
 * keys change.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.calreren.sdk.ui.NodeVisitor

private class ViewModelDisposableEffect(private val viewModel: NodeVisitor) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        return disposableEffect.onDispose { viewModel.dispose() }
    }
}
