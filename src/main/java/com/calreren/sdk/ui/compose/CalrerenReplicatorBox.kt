/*
 * Renders a replicator box in Compose, keeping one ReplicatorState per view model and attaching it
 * to that view model. Until the state is ready, only LinkedView is composed. A linked replicator
 * shows just the replicated items, as a lazy or eager row or column chosen from the replication
 * layout and scroll direction. An unlinked one draws its own items and then the replicated items
 * inside one Box, so later children are drawn over earlier ones where they overlap.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calreren.sdk.box.JGOScrollDirection as ScrollDirection
import com.calreren.sdk.box.JGOReplicatorBox.ReplicationLayout
import com.calreren.sdk.ui.compose.CalrerenBoxParentScope
import com.calreren.sdk.ui.compose.CalrerenScrollContainer
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.compose.renderBox
import com.calreren.sdk.ui.compose.scrollingModifier
import uistate.ReplicatorState
import viewmodel.ReplicatorViewModel

@Composable
fun CalrerenReplicatorBox(viewModel: ReplicatorViewModel) {
    // Keyed on viewModel, so a new state is built and attached only when a different view model
    // arrives; recompositions reuse it, and attach runs once per view model.
    val state = remember(viewModel) { ReplicatorState(viewModel).also { viewModel.attach(it) } }

    if (state.isReady) {
        // Read once so every branch below works from the same layout value.
        val layout = state.replicationLayout.value

        if (viewModel.isLinked) {
            // Only the replicated items, laid out by replication layout and scroll direction
            CalrerenScrollContainer(viewModel, state.scrollState()) {
                // Any layout other than REPLAYOUT_VERTICAL takes the row branch.
                when (layout) {
                    ReplicationLayout.REPLAYOUT_VERTICAL -> {
                        // A lazy list is used only when the scroll direction matches the layout
                        // axis; for example, a vertical layout with horizontal scrolling composes
                        // every item eagerly in a plain Column.
                        if (viewModel.scrollDirection == ScrollDirection.VERTICAL) {
                            LazyColumn(Modifier.fillMaxSize()) {
                                val items = state.items.value
                                // Indices run from 0 to size minus one over the list snapshot read
                                // just above, so the lookup stays in range for that snapshot.
                                items(items.size) {
                                    val box = items[it]

                                    // In the lazy branch each item gets its own parent scope.
                                    CalrerenBoxParentScope { renderBox(box) }
                                }
                            }
                        } else {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Here one parent scope wraps all items, unlike the lazy branch.
                                CalrerenBoxParentScope {
                                    for (box in state.items.value) {
                                        renderBox(box)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Mirrors the vertical case: a LazyRow only for horizontal scrolling,
                        // otherwise an eager Row.
                        if (viewModel.scrollDirection == ScrollDirection.HORIZONTAL) {
                            LazyRow(Modifier.fillMaxSize()) {
                                val items = state.items.value
                                items(items.size) {
                                    val box = items[it]

                                    CalrerenBoxParentScope { renderBox(box) }
                                }
                            }
                        } else {
                            Row(
                                modifier = Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                CalrerenBoxParentScope {
                                    for (box in state.items.value) {
                                        renderBox(box)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The replicator has its own box children, drawn before the replicated items
            CalrerenScrollContainer(viewModel, state.scrollState()) {
                Box(modifier = scrollingModifier(state)) {
                    CalrerenBoxParentScope {
                        // The view model's own items come first, so the replicated items follow
                        // them in Box order.
                        for (box in viewModel.items()) {
                            renderBox(box)
                        }

                        for (box in state.items.value) {
                            renderBox(box)
                        }
                    }
                }
            }
        }
    }

    // Outside the readiness check, so it is composed even before the state is ready.
    LinkedView(viewModel)
}
