package uistate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOReplicatorBox.ReplicationLayout
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.compose.BoxKindState
import com.calreren.sdk.ui.compose.contentExtent

/**
 * The view of a replicator box: its layout, the replicants it built from its data ([items], in
 * order; each goes at the bounds the box gives it) and the size of its content, in dp: the box's
 * own, or as far as its replicants reach.
 */
class ReplicatorState(viewModel: JGOReplicatorBox) : BoxKindState<JGOReplicatorBox>(viewModel) {
    val replicationLayout = mutableStateOf(ReplicationLayout.VERTICAL)
    val items = mutableStateOf<List<Box>>(emptyList())
    val contentSize = mutableStateOf(0f to 0f)

    /** Whether the replicants are drawn: while the box is shown. */
    val isReady: Boolean get() = isVisible()

    /** The modifier of the replicator's scroll container: where the box goes and how it looks. */
    @Composable
    fun scrollState(): Modifier = commonModifier()

    override fun showKind() {
        replicationLayout.value = viewModel.replicationLayout.evaluate(ParserContext.DEFAULT) as ReplicationLayout
        items.value = viewModel.children.toList()
        contentSize.value = contentExtent(viewModel, items.value)
    }
}
