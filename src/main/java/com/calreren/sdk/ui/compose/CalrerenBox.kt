package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import com.calreren.sdk.android.ui.compose.CalrerenAnnulusBox
import com.calreren.sdk.android.ui.compose.CalrerenBarcodeBox
import com.calreren.sdk.android.ui.compose.CalrerenImageBox
import com.calreren.sdk.android.ui.compose.CalrerenPagerBox
import com.calreren.sdk.android.ui.compose.CalrerenWebViewBox
import com.calreren.sdk.android.ui.compose.CalrerenZoomableImageBox
import viewmodel.AnnulusViewModel
import viewmodel.BarcodeViewModel
import viewmodel.BoxItem
import viewmodel.GradientBoxViewModel
import viewmodel.ImageViewModel
import viewmodel.IncludeBoxViewModel
import viewmodel.LayoutBoxViewModel
import viewmodel.PagerViewModel
import viewmodel.RadialGradientViewModel
import viewmodel.ReplicatorViewModel
import viewmodel.SliderViewModel
import viewmodel.SwitchViewModel
import viewmodel.TextBoxViewModel
import viewmodel.TextFieldViewModel
import viewmodel.VideoViewModel
import viewmodel.WebViewModel
import viewmodel.ZoomableImageViewModel
import viewmodel.FlexViewModel

/**
 * Maps each view model type to its composable.
 */
@Composable
fun CalrerenBox(viewModel: BoxItem) {
    // The first matching branch wins, so a subtype must be listed before any supertype. A BoxItem
    // matching no branch renders nothing, because this when is a statement and need not be
    // exhaustive.
    when (viewModel) {
        is LayoutBoxViewModel -> CalrerenLayoutBox(viewModel)
        is IncludeBoxViewModel -> CalrerenIncludeBox(viewModel)
        is TextBoxViewModel -> CalrerenTextBox(viewModel)
        is ImageViewModel -> CalrerenImageBox(viewModel)
        is GradientBoxViewModel -> CalrerenGradientBox(viewModel)
        is RadialGradientViewModel -> CalrerenRadialGradientBox(viewModel)
        is ReplicatorViewModel -> CalrerenReplicatorBox(viewModel)
        is FlexViewModel -> CalrerenFlexBox(viewModel)
        is WebViewModel -> CalrerenWebViewBox(viewModel)
        is VideoViewModel -> CalrerenVideoBox(viewModel)
        is TextFieldViewModel -> CalrerenTextFieldBox(viewModel)
        is AnnulusViewModel -> CalrerenAnnulusBox(viewModel)
        is BarcodeViewModel -> CalrerenBarcodeBox(viewModel)
        is PagerViewModel -> CalrerenPagerBox(viewModel)
        is ZoomableImageViewModel -> CalrerenZoomableImageBox(viewModel)
        is SliderViewModel -> CalrerenSliderBox(viewModel)
        is SwitchViewModel -> CalrerenSwitchBox(viewModel)
    }
}
