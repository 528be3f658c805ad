package viewstate

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.ScrollModel
import com.calreren.sdk.ui.compose.BoxKindState

/**
 * The view of a flex box (FLEX, NON_SCROLLING_FLEX): whether its children go in a row or a column
 * ([direction]), how they are spaced along it ([justifyContent]) and placed across it ([alignItems]).
 */
class FlexBoxState(viewModel: JGOFlexBox) : BoxKindState<JGOFlexBox>(viewModel), ScrollModel {
    val direction = mutableStateOf(JGOFlexBox.Direction.ROW)
    val justifyContent = mutableStateOf(JGOFlexBox.JustifyContent.FLEX_START)
    val alignItems = mutableStateOf(JGOFlexBox.AlignItems.STRETCH)

    /** The renderer's name for whether the box is drawn: while it is shown. */
    val isScrollable: Boolean get() = isVisible()

    /** What the box's scroll container asks: its pull-to-refresh. */
    val scrollState: ScrollModel get() = this

    override fun showKind() {
        val context = ParserContext.DEFAULT
        direction.value = viewModel.direction.evaluate(context) as JGOFlexBox.Direction
        justifyContent.value = viewModel.justifyContent.evaluate(context) as JGOFlexBox.JustifyContent
        alignItems.value = viewModel.alignItems.evaluate(context) as JGOFlexBox.AlignItems
    }

    /** A flex box does not scroll, so it is not pulled: only a vertically scrolling container runs a pull box's action. */
    override fun isRefreshable(): Boolean = false

    override fun refresh() {}

    override fun isSwipeEnabled(): Boolean = isRefreshable()
}
