package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import com.calreren.sdk.android.ui.compose.CalrerenBarcodeBox
import com.calreren.sdk.android.ui.compose.CalrerenImageBox
import com.calreren.sdk.android.ui.compose.CalrerenAnnulusBox
import com.calreren.sdk.android.ui.compose.CalrerenPagerBox
import com.calreren.sdk.android.ui.compose.CalrerenWebViewBox
import com.calreren.sdk.android.ui.compose.CalrerenLottieBox
import com.calreren.sdk.android.ui.compose.CalrerenZoomableImageBox
import com.calreren.sdk.android.ui.compose.JGOEmbedLayer
import com.calreren.sdk.box.EmbedBoxViewModel
import com.calreren.sdk.box.BoxItem
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.IncludeBoxViewModel
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.ui.SliderViewModel
import com.calreren.sdk.ui.GradientBoxViewModel
import com.calreren.sdk.ui.RadialGradientViewModel
import com.calreren.sdk.ui.TextFieldViewModel
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.VideoViewModel
import com.calreren.sdk.ui.JGOLottieViewModel
import com.calreren.sdk.ui.LayoutBoxViewModel
import com.calreren.sdk.ui.TextBoxViewModel
import viewmodel.FlexViewModel
import viewmodel.ReplicatorViewModel
import com.calreren.sdk.box.LoadingBox
import viewmodels.ZoomableImageViewModel

/**
 * Maps each view model type to its composable.
 */
@Composable
fun CalrerenBox(viewModel: BoxItem) {
    // The first matching branch wins, so a subtype must be listed before any supertype. A BoxItem
    // matching no branch renders nothing, because this when is a statement and need not be
    // exhaustive.
    // The kinds built: container, include, text, image, switch, slider, gradient, radial gradient,
    // text field, annulus, barcode, loading, pager, web view, video, Lottie, flex and replicator boxes (any of the first four is a button when
    // it has a primary action); the other kinds draw nothing yet. A pager is a container: it comes first.
    // A zoomable image box ("zoomable" true) is drawn too; it is an image, so it comes before the image.
    // So is an embed box: what an extension of the app gives for its type.
    when (viewModel) {
        is PagerViewModel -> CalrerenPagerBox(viewModel)
        // A flex box (FLEX, NON_SCROLLING_FLEX) is a container too: it comes first.
        is FlexViewModel -> CalrerenFlexBox(viewModel)
        is LayoutBoxViewModel -> CalrerenLayoutBox(viewModel)
        is IncludeBoxViewModel -> CalrerenIncludeBox(viewModel)
        is TextBoxViewModel -> CalrerenTextBox(viewModel)
        is ZoomableImageViewModel -> CalrerenZoomableImageBox(viewModel)
        is ImageViewModel -> CalrerenImageBox(viewModel)
        is SwitchViewModel -> CalrerenSwitchBox(viewModel)
        is SliderViewModel -> CalrerenSliderBox(viewModel)
        is GradientBoxViewModel -> CalrerenGradientBox(viewModel)
        is RadialGradientViewModel -> CalrerenRadialGradientBox(viewModel)
        is TextFieldViewModel -> CalrerenTextFieldBox(viewModel)
        is AnnulusViewModel -> CalrerenAnnulusBox(viewModel)
        is BarcodeViewModel -> CalrerenBarcodeBox(viewModel)
        is LoadingBox -> CalrerenLoadingBox(viewModel)
        is WebViewModel -> CalrerenWebViewBox(viewModel)
        is VideoViewModel -> CalrerenVideoBox(viewModel)
        is JGOLottieViewModel -> CalrerenLottieBox(viewModel)
        is ReplicatorViewModel -> CalrerenReplicatorBox(viewModel)
        is EmbedBoxViewModel -> JGOEmbedLayer(viewModel)
    }
}

/** Draws [box] as its kind's composable: the name the box renderers (the pager's pages) give [CalrerenBox]. */
@Composable
fun renderBox(box: BoxItem) = CalrerenBox(box)
