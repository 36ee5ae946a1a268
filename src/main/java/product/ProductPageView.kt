/*
 * Renders a product detail screen with Jetpack Compose. ProductPageView collects the view model's
 * state flow. In the Loaded state it hands MainData and a set of lambdas, each bound to a
 * view-model method, to ReadyView. ReadyView lays out one scrolling page: header, image carousel,
 * prices, installment options, colour and size selectors, simple kits, a menu and extra sections.
 * Purely visual flags (two popup switches and a restriction dialog flag) live in remembered
 * Compose state, while every data change is routed back through the view model.
 */
package product

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.flow.Flow
import app.productpage.components.PricesBlock
import app.productpage.components.ProductGroup
import app.productpage.components.ProductVariationSelector
import app.productpage.components.PaymentPartItem
import app.productpage.components.ImageCarousel
import app.productpage.components.ManualsBlock
import app.productpage.components.ProductTextSection
import app.productpage.components.MenuColumn
import ru.mimevan.domain.model.ProductAdditionalInfo.SimpleKit
import product.ProductDetailViewModel.ProductDetailState
import product.ProductSection.TitleBlock
import product.ProductSection.Group as GroupBlock
import cart.CartItemRequest
import ui.compose.FullScreenPopup
import common.FullScreenPopupContent
import ui.compose.KitLoadingBox
import common.RetryBox
import common.PopupHost
import ui.compose.DiscountBadge
import common.bonusPoints
import theme.AppColors
import utils.UrlOpener

/**
 * Shows a static bold label followed by the brand name; only the brand text is clickable and
 * styled with the accent colour.
 */
@Composable
fun BrandLine(modifier: Modifier = Modifier,
			  brand: String,
			  onClick: () -> Unit) {
	Row(
		modifier = modifier
	) {
		// Baseline alignment keeps the label and the brand on one text baseline even though their
		// font weights differ.
		Text(stringResource(R.string.brand_static),
			modifier = Modifier.alignByBaseline(),
			fontSize = 12.sp,
			fontWeight = FontWeight.Bold)
		Spacer(modifier = Modifier.size(4.dp))
		Text(
			brand,
			modifier = Modifier.alignByBaseline().clickable { onClick() },
			fontSize = 12.sp,
			fontWeight = FontWeight.Medium,
			color = AppColors.accent
		)
	}
}

/**
 * Draws a bordered box with one row per non-null installment option and lets the caller decide
 * what each tap does.
 */
@Composable
fun PartialPaymentsBlock(paymentPartsPodeli: MainData.PaymentParts?,
	paymentPartsDolyami: MainData.PaymentParts?,
	onPodeliClick: () -> Unit,
	onDolyameClick: () -> Unit) {
	// Guarding the whole block means the border and the trailing 12 dp spacer appear only when at
	// least one option exists; for example, Podeli set and Dolyami null gives a box with a single
	// row.
	if (paymentPartsPodeli != null || paymentPartsDolyami != null) {
		val paddingValues = PaddingValues(horizontal = 16.dp, vertical = 3.dp)
		Column(
			modifier = Modifier
				.padding(paddingValues)
				.border(1.dp, AppColors.border, RoundedCornerShape(4.dp)),
			horizontalAlignment = Alignment.Start
		) {
			if (paymentPartsPodeli != null) {
				PaymentPartItem(
					modifier = Modifier.fillMaxWidth(),
					paymentPart = paymentPartsPodeli,
					drawable = R.drawable.ic_podeli,
					onClick = onPodeliClick,
				)
			}
			if (paymentPartsDolyami != null) {
				PaymentPartItem(
					modifier = Modifier.fillMaxWidth(),
					paymentPart = paymentPartsDolyami,
					drawable = R.drawable.ic_dolyami_light,
					onClick = onDolyameClick,
				)
			}
		}
		Spacer(Modifier.size(12.dp))
	}
}

/**
 * Positions the title, brand line, optional age line and optional favourite button with
 * ConstraintLayout, so the title can wrap beside the button in the top-end corner.
 */
@Composable
fun ProductHeader(modifier: Modifier = Modifier, data: MainData,
	onBrandClick: () -> Unit,
				  onFavoriteClick: () -> Unit) {
	ConstraintLayout(modifier = Modifier.wrapContentHeight().then(modifier)) {
		val (title, brand, favBtn, age) = createRefs()
		Text(
			text = data.title,
			modifier = Modifier.constrainAs(title) {
				top.linkTo(parent.top)
				start.linkTo(parent.start)
				end.linkTo(favBtn.start)
				// fillToConstraints makes the title span exactly from the parent start to the
				// favourite button's start, so a long title wraps into up to three lines instead
				// of running under the button.
				width = Dimension.fillToConstraints
			},
			fontSize = 15.sp,
			fontWeight = FontWeight.SemiBold,
			color = AppColors.Text.primary,
			maxLines = 3
		)

		BrandLine(
			Modifier.constrainAs(brand) {
				top.linkTo(title.bottom, margin = 4.dp)
				start.linkTo(parent.start)
			},
			data.brand,
			onClick = onBrandClick
		)

		// A blank age group, including a whitespace-only one, skips the whole age line.
		if (data.ageGroup.isNotBlank()) {
			Text(
				text = buildAnnotatedString {
					withStyle(style = SpanStyle(color = AppColors.Text.primary, fontWeight = FontWeight.Bold)) {
						append(stringResource(R.string.age_group))
					}
					append(" ")
					withStyle(style = SpanStyle(color = AppColors.Text.secondary, fontWeight = FontWeight.Bold)) {
						append(data.ageGroup)
					}
				},
				fontSize = 12.sp,
				modifier = Modifier.constrainAs(age) {
					top.linkTo(brand.bottom, margin = 4.dp)
					start.linkTo(parent.start)
				}
			)
		}

		// A null inFavorites hides the favourite button entirely; true or false picks the active
		// or inactive icon and the matching remove or add label.
		if (data.inFavorites != null)
			Column(
				modifier = Modifier
					.height(56.dp)
					.clickable { onFavoriteClick() }
					.padding(horizontal = 8.dp)
					.constrainAs(favBtn) {
						top.linkTo(parent.top)
						end.linkTo(parent.end)
					},
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Image(
					painter = painterResource(if (data.inFavorites!!) R.drawable.ic_add_to_favorites_active else R.drawable.ic_add_to_favorites),
					contentDescription = "add/remove favorite"
				)
				Text(stringResource(if (data.inFavorites!!) R.string.btn_favorite_remove else R.string.btn_favorite_add),
					fontSize = 12.sp, color = AppColors.Text.secondary)
			}
	}
}

@Composable
fun ProductPageView(viewModel: ProductDetailViewModel) {
	// collectAsState turns the flow into Compose state, so every emission recomposes this
	// function.
	val state by viewModel.stateFlow.collectAsState()


	// Remembered so both popup contents share one PopupHost instance across recompositions.
	val holder = remember { PopupHost() }

	// These flags drive the two full-screen installment popups: ReadyView only sets them to true
	// and each popup's close button sets its flag back to false.
	var isPodeliOpen by remember { mutableStateOf(false) }
	var isDolyameOpen by remember { mutableStateOf(false) }

	val context = LocalContext.current

	// isIdle feeds KitLoadingBox, which is composed regardless of which branch below runs.
	val isIdle = state is ProductDetailState.Idle

	// Copying the delegated state into a local val lets the is checks smart-cast it, which a
	// delegated property does not allow.
	val currentState = state
	if (currentState is ProductDetailState.Loaded) {
		// The three unnamed lambdas bind by position to autoAddToCart, onColorSelect and
		// onSizeSelect, so reordering ReadyView's parameters would silently rewire them.
		ReadyView(
			data = currentState.data,
			imageFlow = viewModel.sizeResetFlow,
			onFavoriteClick = { viewModel.toggleFavorite() },
			onBrandClick = { viewModel.openProductInfo() },
			{ viewModel.addToCart() },
			{ viewModel.selectColor(it) },
			{ viewModel.selectSize(it) },
			onPodeliClick = { isPodeliOpen = true },
			onDolyameClick = { isDolyameOpen = true },
			onDescriptionClick = { viewModel.showDescription(context) },
			onSendCharacteristics = { viewModel.sendCharacteristics(context) },
			onReviewsClick = { viewModel.openReviews(context) },
			onProductViewed = { viewModel.logProductView() },
			onCheckout = { viewModel.openCheckout() },
			onShare = { viewModel.shareProduct(context) },
			onOpenProduct = { viewModel.openProduct(it) },
			onAddAllKits = {
				viewModel.addAllKitsToCart()
			},
			onKitToggle = {

				viewModel.toggleKitSelection(it)
			},
			onCatalogClick = { viewModel.openCatalog(context) },
			onCartClick = { viewModel.openCart(context) },
			onDefectClick = { viewModel.openDefectInfo(context) },
			onKitDetailsClick = { viewModel.openKitDetails() },
			onSimpleKitClick = viewModel::onSimpleKitClick,
		)
	} else if (currentState is ProductDetailState.Loading) {
		// In the Loading state a RetryBox is shown whose retry calls refresh; Idle renders neither
		// branch, leaving only the loading box below.
		RetryBox(onRetry = {
			viewModel.refresh()
		})
	}

	KitLoadingBox(isIdle)

	// Both popups are composed on every pass and their visibility follows the first argument; the
	// type string tells the shared host which content to show.
	FullScreenPopup(
		isPodeliOpen,
		title = "Подели",
		onCloseClick = { isPodeliOpen = false }
	) { FullScreenPopupContent(host = holder, type = "podeli") }

	FullScreenPopup(
		isDolyameOpen,
		title = "Долями",
		onCloseClick = { isDolyameOpen = false }
	) { FullScreenPopupContent(host = holder, type = "dolyame") }
}

/**
 * Renders a loaded product from MainData and forwards each user action to a callback. Its only own
 * state is the restriction dialog flag, which is set from the menu and read by ManualsBlock.
 */
@Composable
fun ReadyView(
	data: MainData,
	imageFlow: Flow<*>,
	onFavoriteClick: () -> Unit,
	onBrandClick: () -> Unit,
	autoAddToCart: () -> Unit,
	onColorSelect: (MainData.TitleBlock) -> Unit,
	onSizeSelect: (MainData.TitleBlock) -> Unit,
	onPodeliClick: () -> Unit,
	onDolyameClick: () -> Unit,
	onDescriptionClick: () -> Unit,
	onSendCharacteristics: () -> Unit,
	onReviewsClick: () -> Unit,
	onProductViewed: () -> Unit,
	onCheckout: () -> Unit,
	onShare: () -> Unit,
	onOpenProduct: (CartItemRequest) -> Unit,
	onAddAllKits: () -> Unit,
	onKitToggle: (CartItemRequest) -> Unit,
	onCatalogClick: () -> Unit,
	onCartClick: () -> Unit,
	onDefectClick: () -> Unit,
	onKitDetailsClick: () -> Unit,
	onSimpleKitClick: (id: Long) -> Unit,
) {
	val context = LocalContext.current
	// Kept as MutableState rather than a delegated var so ManualsBlock receives the same holder
	// and can both read and reset it.
	val showRestrictionDialog = remember { mutableStateOf(false) }

	Column(
		modifier = Modifier
			.fillMaxSize()
			.verticalScroll(rememberScrollState())
	) {
		Column(modifier = Modifier
			.background(Color.White)
			.fillMaxWidth()) {
			ProductHeader(modifier = Modifier.fillMaxWidth(),
				data = data,
				onBrandClick = onBrandClick,
				onFavoriteClick = onFavoriteClick)
			Spacer(Modifier.size(8.dp))
			// The Box stacks the exclusive plate and the badge column over the carousel; badges
			// are pinned top-end, one 32 dp image per URL stacked downward.
			Box(modifier = Modifier.wrapContentSize()) {
				ImageCarousel(modifier = Modifier
					.height(280.dp)
					.padding(start = 16.dp),
					imageFlow = imageFlow,
					images = data.images
				)
				if (data.isExclusive) {
					Image(
						rememberDrawablePainter(
							drawable = AppCompatResources.getDrawable(
								context,
								R.drawable.exclusive_product_plate
							)
						), contentDescription = "exclusive plate",
						modifier = Modifier.padding(start = 16.dp)
					)
				}
				if (data.badgeUrls.isNotEmpty()) {
					Column(modifier = Modifier.align(Alignment.TopEnd)) {
						data.badgeUrls.forEach { badgeUrl ->
							Image(
								rememberAsyncImagePainter(badgeUrl),
								contentDescription = "badge",
								modifier = Modifier.padding(12.dp).size(32.dp)
							)
						}
					}
				}
			}
			if (data.showAssortmentRestriction) {
				Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
					horizontalArrangement = Arrangement.SpaceAround,
					verticalAlignment = Alignment.CenterVertically) {
					Icon(Icons.Filled.Info,
						contentDescription = "color restriction icon", tint = AppColors.icon)
					Spacer(Modifier.width(16.dp))
					Text(
						stringResource(R.string.assorment_restircted),
						modifier = Modifier.weight(1f),
						fontSize = 13.sp
					)
				}
			}
		}

		Column(modifier = Modifier
			.background(AppColors.surface)
			.fillMaxWidth()) {
			//  1. Цены
			PricesBlock(
				priceData = data.price,
				buyBtnState = data.buyBtnState,
				onBuyClick = autoAddToCart,
			)
			// The same padding values PartialPaymentsBlock uses internally, reused for the
			// variation selectors below.
			val paddingValues = PaddingValues(horizontal = 16.dp, vertical = 3.dp)
			PartialPaymentsBlock(
				paymentPartsPodeli = data.paymentPartsPodeli,
				paymentPartsDolyami = data.paymentPartsDolyami,
				onPodeliClick = onPodeliClick,
				onDolyameClick = onDolyameClick
			)

			//  2. Цвета / размеры
			if (data.colors.isNotEmpty()) {
				// The selector is disabled when only one colour exists; for example, colors of
				// size 1 gives enabled = false, so the single option is shown but cannot be
				// changed.
				ProductVariationSelector(
					modifier = Modifier.padding(paddingValues),
					items = data.colors,
					enabled = data.colors.size > 1,
					notSelectedPlaceHolder = AnnotatedString("Выберите цвет"),
					itemLabelBuilder = { it.toAnnotatedText() },
					onSelect = onColorSelect
				)
				// Nested under the colours check, so sizes never appear without colours;
				// AnimatedVisibility animates the row in and out whenever the sizes list switches
				// between empty and non-empty.
				AnimatedVisibility(visible = data.sizes.isNotEmpty()) {
					ProductVariationSelector(
						modifier = Modifier.padding(paddingValues),
						items = data.sizes,
						enabled = data.sizes.size > 1,
						notSelectedPlaceHolder = AnnotatedString("Выберите размер"),
						itemLabelBuilder = { it.toAnnotatedText() },
						onSelect = onSizeSelect
					)
				}

			}
			// Repeats the colours condition so the 8 dp gap appears only after the selectors.
			if (data.colors.isNotEmpty())
				Spacer(Modifier.size(8.dp))
			// Only a positive bonus count is shown; zero or a negative value hides it.
			if (data.bonusPoints > 0)
				bonusPoints(
					data.bonusPoints,
					modifier = Modifier.align(Alignment.CenterHorizontally)
				)
			if (data.simpleKits.isNotEmpty()) {
				SimpleKitsView(data = data.simpleKits, onItemClick = onSimpleKitClick)
			}
			Spacer(Modifier.size(12.dp))
		}

		// The arguments are positional, and many callbacks share the () -> Unit type, so a
		// mismatch with MenuColumn's parameter order would still compile but trigger the wrong
		// action; the restriction-dialog lambda is the seventh callback.
		MenuColumn(
			data.productId,
			data.gifts,
			data.banners,
			data.defectiveReason,
			data.videos,
			data.rating,
			data.questionsCount,
			data.manuals.size,
			data.kitSize,
			data.courierInfo,
			data.pickupInfo,
			onDescriptionClick,
			onDefectClick,
			onSendCharacteristics,
			onReviewsClick,
			onProductViewed,
			{ showRestrictionDialog.value = true },
			onKitDetailsClick,
			onCartClick,
			onCatalogClick,
			onCheckout,
			onShare
		)

		// 3. Блоки из additionalItems
		Column(modifier = Modifier
			.fillMaxWidth()
			.background(AppColors.background)) {
			// Each section's title is drawn before its body, so a section of any other type still
			// shows its title with no content under it.
			data.additionalItems.forEach { section ->
				Text(section.title,
					color = AppColors.Text.primary,
					fontSize = 14.sp,
					fontWeight = FontWeight.Bold,
					modifier = Modifier.padding(start=12.dp, top = 12.dp, bottom = 0.dp))
				when (section) {
					is TitleBlock -> {
						ProductTextSection(section = section, onItemClick = onOpenProduct)
					}

					is GroupBlock -> {
						// ids reported by ProductGroup are converted with toLong and wrapped in
						// CartItemRequest both for opening a product and for toggling it in the
						// kit.
						ProductGroup(group = section,
							onProductClick = { onOpenProduct(CartItemRequest(it.toLong())) },
							onBuyClick = onAddAllKits,
							onProductCheckClick = { onKitToggle(CartItemRequest(it.toLong())) })
					}

					else -> Unit
				}
			}
			Spacer(Modifier.size(92.dp))
		}
	}

	// Placed after the scrolling Column as its sibling, so it is not part of the scrolled content;
	// a manual tap opens that manual's url through UrlOpener with the current context.
	ManualsBlock(
		manuals = data.manuals,
		showDialog = showRestrictionDialog,
		onManualClick = { manual ->
			UrlOpener.open(context, manual.url)
		}
	)

}

/**
 * Draws one equal-width card per kit, each with a circular selection marker, a piece count, a
 * price and an optional discount badge. Selection comes from item.selected, not from local state,
 * so a tap only reports item.id and the caller must supply updated data for the marker to change.
 */
@Composable
fun SimpleKitsView(data: List<SimpleKit>,
				   onItemClick: (id: Long) -> Unit) {
	val paddingVertical = 16.dp
	val strokeWidth = 2.dp
	val cornerRadius = 16.dp
	val shape = RoundedCornerShape(cornerRadius)

	val selectedColor = AppColors.accent
	val unselectedColor = Color.White
	val density = LocalDensity.current

	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(75.dp)
			.padding(horizontal = paddingVertical)
	) {
		// Each card has weight 1f, so n kits share the row width equally; the idx check below puts
		// 8 dp spacers only between cards, so three kits get two spacers.
		data.forEachIndexed { idx, item ->
			val borderColor = if (item.selected) selectedColor else unselectedColor

			// The clip comes before the border and clickable so the ripple stays inside the
			// rounded shape; offset then shifts the already padded content 4 dp down.
			Column(
				modifier = Modifier
					.weight(1f)
					.fillMaxHeight()
					.clip(shape)
					.border(
						width = strokeWidth,
						color = borderColor,
						shape = shape
					)
					.clickable { onItemClick(item.id) }
					.background(Color.White, shape)
					.padding(horizontal = 12.dp, vertical = 4.dp)
					.offset(y = 4.dp),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Row(modifier = Modifier
					.weight(1f)
					.fillMaxWidth()) {
					// Чекбокс
					Box(
						modifier = Modifier
							.size(20.dp)
							.align(Alignment.CenterVertically)
							.drawBehind {
								// The ring's stroke is density.density * 2 pixels, which is 2 dp
								// converted by hand, and its radius defaults to half the box's
								// smaller side. The inner dot uses width / 3.5; at density 2 the
								// 20 dp box is 40 px, giving a dot radius of about 11.4 px.
								drawCircle(
									color = Color(0xFFB0B6C7),
									style = Stroke(width = density.density * 2)
								)
								if (item.selected) {
									drawCircle(
										color = selectedColor,
										radius = size.width / 3.5f
									)
								}
							}
					)
					Text(
						text = "${item.count} шт.",
						modifier = Modifier
							.align(Alignment.CenterVertically)
							.padding(start = 6.dp),
						fontWeight = FontWeight.Normal,
						fontSize = 15.sp,
					)
				}

				Row(
					modifier = Modifier
						.weight(1f)
						.fillMaxWidth(),
					horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally)
				) {
					// The price is shown exactly as item.price converts to a string, with the
					// ruble sign appended and no number formatting.
					Text(
						text = "${item.price}₽",
						color = Color(0xFF777C90),
						fontSize = 14.sp,
						fontWeight = FontWeight.Normal,
						letterSpacing = 0.sp,)
					// The discount badge appears only for a positive discount.
					if (item.discount > 0)
						DiscountBadge(
							percent = item.discount,
							textSize = 10.sp,
							verticalPadding = 2.dp,
							horizontalPadding = 4.dp,
							backgroundColor = AppColors.discount
						)
				}
			}
			if (idx < data.size - 1) Spacer(Modifier.width(8.dp))
		}
	}
}
