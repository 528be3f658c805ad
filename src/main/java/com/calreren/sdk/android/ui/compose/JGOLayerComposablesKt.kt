/*
 * Renders each kind of layer view model as Compose content; every layer composable first gets a
 * remembered state from its view model and returns early while that state is not visible. Annulus,
 * barcode, signature and web layers wrap Android views through AndroidView and push the state into
 * the view on each update, while the image, Lottie and pager layers use Coil, Lottie and
 * Foundation pagers directly. Image-bearing layers report the natural size of their content back
 * to the view model once it is known. The zoomable image path resolves a local image path for the
 * source, builds a PanZoomState from it, and draws it with drawTiledImage as a grid of tile
 * bitmaps whose count grows with the zoom scale, while gestures update that state and report scale
 * and offset in dp.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.FixedScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import coil.compose.LocalImageLoader
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.model.KeyPath
import com.calreren.sdk.android.ui.view.WebViewHolder
import com.calreren.sdk.box.Box as JGOBox
import com.calreren.sdk.box.ColorValue
import com.calreren.sdk.box.FloatStyleValue
import com.calreren.sdk.box.ImageBox
import com.calreren.sdk.box.ImagePath
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.ui.AnnulusNodeMarker
import com.calreren.sdk.ui.BarcodeNodeMarker
import com.calreren.sdk.ui.EmbedNodeMarker
import com.calreren.sdk.ui.GradientNodeMarker
import com.calreren.sdk.ui.ImageViewNodeMarker
import com.calreren.sdk.ui.LottieNodeMarker
import com.calreren.sdk.ui.ShakeNodeMarker
import com.calreren.sdk.ui.SwitchNodeMarker
import com.calreren.sdk.ui.ZoomableImageNodeMarker
import com.calreren.sdk.ui.compose.rememberCanvasViewState
import com.calreren.sdk.ui.compose.rememberHiddenViewState
import com.calreren.sdk.ui.compose.rememberImageViewState
import com.calreren.sdk.ui.compose.rememberSliderViewState
import com.calreren.sdk.ui.compose.rememberTextViewState
import com.calreren.sdk.ui.compose.rememberToggleViewState
import com.calreren.sdk.ui.compose.rememberViewState
import com.calreren.sdk.ui.compose.rememberViewStateWithArgs
import com.calreren.sdk.ui.compose.renderBoxLayerModifier
import com.calreren.sdk.ui.compose.renderRoot_Lottie
import com.calreren.sdk.ui.compose.toAlignment
import com.calreren.sdk.ui.compose.toPaddingValues
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.sqrt

/**
 * Only ImageBox sources are measured; the effect is keyed on imageSource so a new source restarts
 * the load, and a null result from loadNaturalImageSize leaves the callback uncalled.
 */
@Composable
fun determineNaturalImageSize(
    box: JGOBox,
    onNaturalSizeDetermined: (Float, Float) -> Unit
) {
    if (box is ImageBox) {
        LaunchedEffect(box.imageSource) {
            loadNaturalImageSize(box.imageSource)?.let { (width, height) ->
                onNaturalSizeDetermined(width, height)
            }
        }
    }
}

@Composable
fun annulusLayer(viewModel: AnnulusNodeMarker) {
    val state = rememberTextViewState(viewModel)
    // Returning before AndroidView drops the wrapped view from composition while hidden, so the
    // factory builds a new view when the layer becomes visible again.
    if (!state.isVisible) return

    val modifier = state.renderBoxLayerModifier()
    // factory runs once when this node enters composition, while update runs after that and again
    // on each recomposition, so assigning state there keeps the view on the latest state object.
    AndroidView(
        factory = { ctx ->
            com.calreren.sdk.ui.compose.views.JGOAnnulusLayer(ctx)
        },
        modifier = modifier,
        update = { view ->
            view.state = state
        }
    )
}

@Composable
fun barcodeLayer(viewModel: BarcodeNodeMarker) {
    val state = rememberImageViewState(viewModel)
    if (!state.isVisible) return

    val modifier = state.renderBoxLayerModifier()
    AndroidView(
        factory = { ctx ->
            com.calreren.sdk.ui.compose.views.JGOBarcodeLayer(ctx)
        },
        modifier = modifier,
        update = { view ->
            view.state = state
        }
    )
}

@Composable
fun embedLayer(viewModel: EmbedNodeMarker) {
    rememberHiddenViewState(viewModel)
    // loadEmbed runs inside the produceState coroutine, so value stays null until it returns, and
    // the coroutine is cancelled if this composable leaves composition first.
    val embed = produceState<Any?>(initialValue = null) {
        value = viewModel.loadEmbed()
    }.value
}

@Composable
fun imageLayer(viewModel: ImageViewNodeMarker) {
    val state = viewModel.rememberCanvasViewState()
    if (!state.isVisible) return

    // NONE draws one AsyncImage; any other repeat value goes to RepeatedImage inside
    // BoxWithConstraints, whose scope exposes the available size.
    val repeat = state.repeat.value

    if (repeat == JGOImageBox.ImageRepeat.NONE) {
        Box(
            modifier = state.renderBoxLayerModifier()
        ) {
            val source = state.source.value
            // A source that is not an ImageBox draws nothing here, but the Box still takes its
            // place in layout.
            if (source is ImageBox) {
                AsyncImage(
                    model = source.imageSource,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    alignment = state.position.value.toAlignment(),
                    contentScale = when (state.gravity.value) {
                        // NATURAL draws at a fixed scale from imageScaleFor; for example, if the
                        // density suffix parses to 2 and the screen density is 3.0, the image is
                        // scaled by 1.5.
                        JGOImageGravity.NATURAL -> {
                            val scale = imageScaleFor(LocalDensity.current, source.imageSource)
                            FixedScale(scale.toFloat())
                        }
                        JGOImageGravity.COVER -> ContentScale.Crop
                        JGOImageGravity.CONTAIN -> ContentScale.Fit
                        JGOImageGravity.STRETCH -> ContentScale.FillBounds
                    }
                )
            }
        }
    } else {
        BoxWithConstraints(
            modifier = state.renderBoxLayerModifier()
        ) {
            RepeatedImage(state = state, repeat = repeat)
        }
    }
    // Called after either branch, so the natural size is reported for repeated images as well; the
    // LaunchedEffect inside restarts only when imageSource changes.
    determineNaturalImageSize(state.source.value) { width, height ->
        viewModel.setNaturalSize(width, height)
    }
}

@Composable
fun lottieLayer(viewModel: LottieNodeMarker) {
    val state = viewModel.renderRoot_Lottie()
    val lottieFile = state.url.value
    // A null or blank url returns before any composition is requested.
    if (!state.isVisible || lottieFile.isNullOrBlank()) return
    val composition = rememberLottieComposition(LottieCompositionSpec.Url(lottieFile))

    // Keyed on the property map, so the dynamic properties are rebuilt only when that map changes.
    val dynamicProperties = remember(state.lottieProperties.value) {
        val list = state.lottieProperties.value.mapNotNull { (key, value) ->
            val keys = key.split(".")
            val property = keys.lastOrNull() ?: return@mapNotNull null
            val keyPath = KeyPath(*keys.dropLast(1).toTypedArray())

            when (value) {
                is ColorValue -> {
                    // Only "Color" and "Stroke Color" are mapped for colors; any other name drops
                    // the entry from the list.
                    val target = when (property) {
                        "Color" -> {
                            LottieProperty.COLOR
                        }

                        "Stroke Color" -> {
                            LottieProperty.STROKE_COLOR
                        }

                        else -> {
                            return@mapNotNull null
                        }
                    }

                    LottieDynamicProperty(target, keyPath, e7.b_2.O0(value.value))
                }

                is FloatStyleValue -> {
                    // Only "Blur Radius" and "Corner Radius" are mapped for float values; other
                    // names are dropped in the same way.
                    val target = when (property) {
                        "Blur Radius" -> {
                            LottieProperty.BLUR_RADIUS
                        }

                        "Corner Radius" -> {
                            LottieProperty.CORNER_RADIUS
                        }

                        else -> {
                            return@mapNotNull null
                        }
                    }

                    LottieDynamicProperty(target, keyPath, value.value)
                }
            }
        }
        LottieDynamicProperties(list)
    }

    // progress is passed as a lambda, so LottieAnimation reads the current value when it draws
    // rather than when this function composes.
    LottieAnimation(
        composition = composition.value,
        progress = { state.progress.value },
        modifier = state.renderBoxLayerModifier(),
        dynamicProperties = dynamicProperties,
    )
    val density = LocalDensity.current
    // Runs again whenever the composition changes. The composition bounds are in pixels and are stored as dp
    // values.
    LaunchedEffect(composition) {
        // await suspends until the composition has loaded; for example, bounds with right 300 px
        // at density 2 become a natural width of 150 dp.
        val loaded = composition.await()
        with(density) {
            viewModel.naturalSize = Size(
                loaded.bounds.right.toDp().value,
                loaded.bounds.bottom.toDp().value
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun pagerLayer(viewModel: GradientNodeMarker) {
    val scope = rememberCoroutineScope()
    // The page-count lambda reads the children count, so the pager follows changes to the number
    // of children.
    val pagerState = rememberPagerState { viewModel.children.children.count() }
    // The cast throws ClassCastException if rememberViewState returns an object other than the
    // holder built here.
    val holder = viewModel.rememberViewState { PagerStateHolder(scope, pagerState) } as PagerStateHolder
    if (holder.isVisible) {
        // Each transition picks its own pager, and contentPadding falls back to zero when the
        // style has no padding; transitions not listed render nothing.
        when (holder.transition.value) {
            JGOPagerBox.Transition.SLIDE_VERTICAL -> VerticalPager(
                state = pagerState,
                modifier = holder.renderBoxLayerModifier(),
                contentPadding = holder.resolveStyle()?.padding?.toPaddingValues() ?: PaddingValues(0.dp)
            ) { page ->
                PagerPage(viewModel, page)
            }
            JGOPagerBox.Transition.SLIDE_HORIZONTAL -> HorizontalPager(
                state = pagerState,
                modifier = holder.renderBoxLayerModifier(),
                contentPadding = holder.resolveStyle()?.padding?.toPaddingValues() ?: PaddingValues(0.dp)
            ) { page ->
                PagerPage(viewModel, page)
            }
            // Crossfade switches content when pagerState.currentPage changes and adds no drag
            // handling of its own; the overscroll configuration is set to null for this subtree.
            JGOPagerBox.Transition.FADE -> CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                Crossfade(
                    targetState = pagerState.currentPage,
                    modifier = holder.renderBoxLayerModifier()
                ) { page ->
                    PagerPage(viewModel, page)
                }
            }
            else -> {}
        }
    }

    // Keyed on the view model, so a different view model restarts launchPagerState; it runs even
    // while the pager is hidden.
    LaunchedEffect(viewModel) {
        launchPagerState(pagerState, viewModel)
    }
}

@Composable
fun signatureLayer(viewModel: SwitchNodeMarker) {
    val context = LocalContext.current
    // Assigned by the AndroidView factory; the save and clear callbacks do nothing until a view
    // has been created.
    var signatureView: g3.c_2? = null
    val state = viewModel.rememberViewStateWithArgs(
        { signatureView?.let { saveSignature(context, it) } },
        { signatureView?.let { clearSignature(it) } }
    )
    if (!state.isVisible) return

    val modifier = state.renderBoxLayerModifier()
    // update mirrors the state's enabled flag onto the view on each recomposition.
    AndroidView(
        factory = { ctx ->
            newSignatureView(ctx, viewModel).also { signatureView = it }
        },
        modifier = modifier,
        update = { view ->
            view.isEnabled = state.isEnabled
        }
    )
}

@Composable
fun webLayer(viewModel: ShakeNodeMarker) {
    val state = viewModel.rememberSliderViewState()
    if (!state.isVisible) return

    var webView: WebViewHolder? = null
    val modifier = state.renderBoxLayerModifier()

    AndroidView(
        factory = { ctx ->
            WebViewHolder(ctx, viewModel).also { webView = it }
        },
        modifier = modifier,
        update = { holder ->
            holder.update(state)
        }
    )
    // Declared after the visibility check, so hiding the layer removes this effect from
    // composition and onDispose destroys the holder, as it does when the whole layer leaves.
    DisposableEffect(Unit) {
        onDispose { webView?.destroy() }
    }
}

@Composable
fun zoomableImageLayer(viewModel: ZoomableImageNodeMarker) {
    val state = viewModel.rememberToggleViewState()
    if (!state.isVisible) return
    Box(
        modifier = state.renderBoxLayerModifier(),
    ) {
        val source = state.source.value
        // Pan and zoom changes and the natural size are forwarded to the view model unchanged.
        if (source is ImageBox) {
            zoomableImageFromSource(
                modifier = Modifier.fillMaxSize(),
                source = source.imageSource,
                onPanZoom = { scale, centerX, centerY -> viewModel.onPanZoom(scale, centerX, centerY) },
                onNaturalSizeDetermined = { width, height -> viewModel.setNaturalSize(width, height) }
            )
        }
    }
}

@Composable
fun zoomableImage(
    modifier: Modifier,
    panZoomState: PanZoomState,
    onPanZoom: () -> Unit,
) {
    // The layout pass records the measured size into panZoomState before drawing, because
    // drawTiledImage needs containerSize to compute the fit scale and the image position.
    Box(
        modifier = modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                panZoomState.containerSize = IntSize(placeable.width, placeable.height)
                layout(placeable.width, placeable.height) {
                    placeable.place(0, 0)
                }
            }
            .pointerInput(panZoomState) {
                // Centroid and rotation from the gesture are ignored; only pan and zoom go to the
                // state, and each change is reported straight away.
                detectTransformGestures { _, pan, zoom, _ ->
                    panZoomState.transform(pan, zoom)
                    onPanZoom()
                }
            }
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawTiledImage(panZoomState, renderImageAt0ToBSquared = false)
        }
    }

    // Reports the starting scale and offset once per state, so the view model has values before
    // any gesture occurs.
    LaunchedEffect(panZoomState) {
        onPanZoom()
    }
}

@Composable
fun zoomableImageFromSource(
    modifier: Modifier,
    source: String,
    onPanZoom: (Float, Float, Float) -> Unit,
    onNaturalSizeDetermined: (Float, Float) -> Unit
) {
    val imageLoader = LocalImageLoader.current
    val context = LocalContext.current
    // Keyed on source, so a new source resolves a fresh path while the old result is replaced with
    // null first.
    val localImagePath = produceState<kb.a0_2?>(initialValue = null, source) {
        value = localPathToImage(context, source, imageLoader)
    }.value
    // panZoomState stays null until both the path and the state have been produced; until then
    // nothing is drawn.
    val panZoomState = localImagePath?.let { path ->
        val scope = rememberCoroutineScope()
        produceState<PanZoomState?>(initialValue = null, path) {
            value = PanZoomState(path, scope, source)
        }.value
    }
    if (panZoomState == null) return
    val density = LocalDensity.current
    // Remembered so the same lambda instance reaches zoomableImage; offsets are turned from px
    // into dp, for example an offset.x of 200 px at density 2 is reported as 100.
    val onPanZoomRemember = remember(panZoomState, onPanZoom, density) {
        {
            with(density) {
                onPanZoom(
                    panZoomState.scale,
                    panZoomState.offset.x.toDp().value,
                    panZoomState.offset.y.toDp().value
                )
            }
        }
    }

    zoomableImage(
        modifier = modifier,
        panZoomState = panZoomState,
        onPanZoom = onPanZoomRemember,
    )
    // imageSize is passed as is, without the dp conversion that is applied to the offsets.
    LaunchedEffect(panZoomState) {
        onNaturalSizeDetermined(
            panZoomState.imageSize.width.toFloat(),
            panZoomState.imageSize.height.toFloat()
        )
    }
}

fun DrawScope.drawTiledImage(
    panZoomState: PanZoomState,
    renderImageAt0ToBSquared: Boolean,
) {
    // Scale at which the whole image fits into the container
    val fitScale = ContentScale.Fit.computeScaleFactor(
        panZoomState.imageSize.toSize(),
        panZoomState.containerSize.toSize()
    ).scaleX
    // For example, a fitScale of 0.1 gives sqrt(ceil(12.5)) = sqrt(13), truncated to 3 tiles per
    // side at most, while a fitScale of 1 or more gives 1.
    val maxTileLayer = sqrt(ceil(MARGINAL_RESOLUTION_CUTOFF / fitScale)).toInt()
    // Number of tiles per row and column for the current zoom level
    val targetTileLayer =
        if (renderImageAt0ToBSquared) 1
        else (log2(panZoomState.scale / MARGINAL_RESOLUTION_CUTOFF).toInt() + 1).coerceIn(1, maxTileLayer)

    // targetTileLayer never exceeds maxTileLayer because of coerceIn, so exp is at least 0 here;
    // the require states that rule.
    val exp = maxTileLayer - targetTileLayer
    require(exp >= 0) { "exponent ($exp) must be >= 0" }
    // For example, exp 2 gives 4. The guard is needed because Int shl uses only the low five bits
    // of the count, so shifting by 32 would give 1 again instead of overflowing to 0.
    val textureSize = if (exp < Integer.SIZE) 1 shl exp else 0

    // Scaled size is the zoom scale times the size that fits the container, converted from px to
    // dp.
    val scaledWidth = (panZoomState.scale * (panZoomState.imageSize.width * fitScale)).toDp()
    val scaledHeight = (panZoomState.scale * (panZoomState.imageSize.height * fitScale)).toDp()
    val containerWidth = panZoomState.containerSize.width.toDp()
    // Top-left corner of the image, centered in the container and shifted by the pan offset
    val left = ((panZoomState.scale * panZoomState.offset.x).toDp() + (containerWidth / 2f - scaledWidth / 2f)).roundToPx()
    val topInset = panZoomState.containerSize.height.toDp() / 2f - scaledHeight / 2f
    val top = ((panZoomState.scale * panZoomState.offset.y).toDp() + topInset).roundToPx()
    // The scaled image is cut into a targetTileLayer by targetTileLayer grid of equal tiles, with
    // each side rounded to whole pixels.
    val tileSize = IntSize(
        (scaledWidth / targetTileLayer).roundToPx(),
        (scaledHeight / targetTileLayer).roundToPx()
    )

    for (row in 0 until targetTileLayer) {
        for (column in 0 until targetTileLayer) {
            val tileOffset = IntOffset(tileSize.width * column + left, tileSize.height * row + top)
            // Skip tiles that lie entirely outside the canvas
            if (tileOffset.x < size.width && tileOffset.y < size.height &&
                tileOffset.x + tileSize.width >= 0 && tileOffset.y + tileSize.height >= 0
            ) {
                // The key holds the grid size and textureSize, so the same column and row at
                // different zoom levels map to different cache entries.
                val tileKey = TileKey(column, row, targetTileLayer, textureSize)
                // A tile with no bitmap yet is skipped in this draw.
                val bitmap = panZoomState.tiles[tileKey]
                if (bitmap == null) {
                    synchronized(panZoomState.tileJobs) {
                        panZoomState.tileJobs[tileKey]
                    }
                }
                if (bitmap != null) {
                    drawImage(image = bitmap, dstOffset = tileOffset, dstSize = tileSize)
                }
            }
        }
    }
}

/**
 * With this cutoff, each doubling of scale above 1.25 adds one tile per row, for example scale 2.5
 * gives log2(2) + 1 = 2.
 */
private val MARGINAL_RESOLUTION_CUTOFF = 1.25f

/**
 * Returns the factor that FixedScale uses for NATURAL gravity in imageLayer.
 */
fun imageScaleFor(density: Density, source: String): Double {
    var scale = 1.0
    // SVG images are drawn at their natural size
    if (!source.endsWith(".svg", ignoreCase = true) && !source.startsWith("data:image/svg+xml")) {
        val screenDensity = density.density.toDouble()
        // Group 1 of densityRegex is read as the density the image was made for; if it does not
        // match or does not parse, scale stays 1.0.
        val match = ImagePath.densityRegex.matchEntire(source)
        if (match != null) {
            val suffix = match.groupValues.getOrNull(1)
            if (suffix != null) {
                val parsed = suffix.toDoubleOrNull()
                if (parsed != null) {
                    scale = parsed
                }
            }
        }
        // For example, screen density 3.0 with a parsed suffix of 2 gives 1.5, and with no suffix
        // it gives 3.0.
        scale = screenDensity / scale
    }
    return scale
}
