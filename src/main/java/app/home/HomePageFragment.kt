/*
 * Builds the home screen from one inflated layout plus Compose blocks, and forwards every tap to
 * HomeViewModel. onViewCreated wires the two buttons and creates the four horizontal lists with
 * their adapters before it starts observing viewModel.state. On each state it hides everything,
 * shows the progress bar for Loading, or fills banners, button, lists, sections and stories for
 * Loaded and then reveals the content. The view getters call findViewById on every access, so they
 * can only be used while the fragment's view exists.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.navigation.FavoritesScreen
import app.productthumb.ProductThumbVO
import app.productthumb.ProductsAdapter
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.tallebex.mimevan.android.R
import com.rd.PageIndicatorView
import mehdi.sakout.fancybuttons.FancyButton
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.data.homePage.MainPageSectionNew
import welvevo.BaseFragment2
import welvevo.KeyboardUtils

class HomePageFragment : BaseFragment2() {

    /**
     * Koin's viewModel delegate resolves HomeViewModel lazily on first access, here in
     * onViewCreated, and scopes it to this fragment.
     */
    private val viewModel by viewModel<HomeViewModel>()
    /**
     * The adapters are null until setupRecyclerViews runs, and the set* methods reach them through
     * ?., so data arriving before setup is silently dropped.
     */
    private var categoriesAdapter: CategoryAdapter? = null
    private var storiesAdapter: StoryAdapter? = null
    private var hotProductsAdapter: ProductsAdapter? = null
    private var newProductsAdapter: ProductsAdapter? = null

    /**
     * The cast is to a non-null type, so reading any of these getters while view is null throws
     * instead of returning null.
     */
    private val catalogButton get() = view?.findViewById<View>(R.id.catalogButton) as FancyButton
    private val contentView get() = view?.findViewById<View>(R.id.contentView) as ViewGroup
    private val mediumBannersBlock get() = view?.findViewById<View>(R.id.mediumBannersBlock) as ComposeView
    private val mediumBannersBottomBlock get() = view?.findViewById<View>(R.id.mediumBannersBottomBlock) as ComposeView
    private val progressBar get() = view?.findViewById<View>(R.id.progressBar) as View
    private val promoCodeBannersSpinner get() = view?.findViewById<View>(R.id.promoCodeBannersSpinner) as ComposeView
    private val recyclerCategories get() = view?.findViewById<View>(R.id.recyclerCategories) as RecyclerView
    private val recyclerHotProducts get() = view?.findViewById<View>(R.id.recyclerHotProducts) as RecyclerView
    private val recyclerNewProducts get() = view?.findViewById<View>(R.id.recyclerNewProducts) as RecyclerView
    private val recyclerStories get() = view?.findViewById<View>(R.id.recyclerStories) as RecyclerView
    private val secondButton get() = view?.findViewById<View>(R.id.secondButton) as FancyButton
    private val sectionsContainer get() = view?.findViewById<View>(R.id.sectionsContainer) as ViewGroup
    private val bannersPager get() = view?.findViewById<View>(R.id.viewPagerBanners) as ViewPager
    private val bannersIndicator get() = view?.findViewById<View>(R.id.viewPagerBannersIndicator) as PageIndicatorView


    /**
     * Title and current screen are reported to the host when the fragment attaches, before any
     * view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        host().setTitle(this, R.string.app_name)
        host().setCurrentScreen(this, FavoritesScreen.HOME)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE rather than GONE keeps the button's space in the layout until a Loaded state
        // supplies button data.
        secondButton.visibility = View.INVISIBLE

        catalogButton.setOnClickListener { viewModel.openCatalog() }
        secondButton.setOnClickListener { viewModel.onButtonClick() }

        bannersPager.visibility = View.GONE
        bannersIndicator.visibility = View.GONE

        // Must run before observing, so the adapters exist when the first Loaded state calls the
        // set* methods.
        setupRecyclerViews()

        val state = viewModel.state
        // The observer is registered with viewLifecycleOwner, tying the callbacks to the view's
        // lifetime, which is when the view getters resolve.
        state.observe(
            viewLifecycleOwner
        ) { hState: HomeViewModel.HomeState ->
            contentView.visibility = View.GONE
            // Both views are hidden first, so any state other than Loading or Loaded leaves the
            // screen blank.
            progressBar.visibility = View.GONE
            if (hState == HomeViewModel.HomeState.Loading) {
                progressBar.visibility = View.VISIBLE
            } else if (hState is HomeViewModel.HomeState.Loaded) {
                // All blocks are filled before contentView is made visible, so the user never sees
                // a half-populated screen.
                setBanners(hState.banners)
                setMediumBanners(hState.mediumBanners)
                setBottomBanners(hState.mediumBannersBottom)
                setPromoCodeBanners(hState.promoCodeBanners)

                // A null button leaves the second button exactly as it was.
                hState.button?.let { showSecondButton(it) }
                setCategories(hState.categories)
                setHotProducts(hState.hotSales)
                setNewProducts(hState.newProducts)
                setSections(hState.sections)
                setStories(hState.stories)
                contentView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A new pager adapter is built on every Loaded state, and each banner tap is passed through to
     * onBannerClick.
     */
    private fun setBanners(banners: List<Avatar>) {
        bannersPager.adapter = BannerPagerAdapter(banners) {
            viewModel.onBannerClick(it)
        }

        bannersPager.visibility = View.VISIBLE
        bannersIndicator.visibility = View.VISIBLE
        // The indicator is bound after the adapter is set, so it reads the current page count.
        bannersIndicator.setViewPager(bannersPager)
    }
    private fun showSecondButton(button: ButtonData) {
        secondButton.text = button.text
        secondButton.visibility = View.VISIBLE
    }

    private fun setCategories(categories: List<CategoryItem>) {
        categoriesAdapter?.setCategories(categories)
    }

    private fun setHotProducts(products: List<ProductThumbVO>) {
        hotProductsAdapter?.setItems(products)
    }

    private fun setMediumBanners(banners: List<Avatar>) = setComposeBanners(mediumBannersBlock, banners) {
        viewModel.onMediumBannerClick(it)
    }

    /**
     * Lays banners out two per row. For example, 5 banners chunk into rows of 2, 2 and 1, and
     * because each image has weight(1f), the lone last banner spans the full width. setContent
     * replaces whatever an earlier state drew.
     */
    private fun setComposeBanners(view: ComposeView, banners: List<Avatar>, onClick: (Int) -> Unit ) {
        val rows = banners.chunked(2)

        view.setContent {
            // Running index over all banners, counted across rows; it starts again at 0 on each
            // composition, so every image keeps its own flat index.
            var index = 0
            // One interaction source is shared by every image in the grid. With indication = null,
            // taps show no ripple.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            Column(modifier = Modifier
                .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                rows.forEach { row ->
                    Row(modifier = Modifier
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        row.forEach { avatar ->
                            val currentIndex = index
                            AsyncImage(
                                model = avatar.url,
                                contentDescription = "",
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(2.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        onClick(currentIndex)
                                    },
                                contentScale = ContentScale.FillWidth
                            )
                            index++
                        }
                    }
                }
            }
        }
    }

    private fun setBottomBanners(banners: List<Avatar>) = setComposeBanners(mediumBannersBottomBlock, banners){
        viewModel.onMediumBottomBannerClick(it)
    }

    private fun setNewProducts(products: List<ProductThumbVO>) {
        newProductsAdapter?.setItems(products)
    }

    /**
     * Shows promo banners in a horizontally scrolling lazy row. A tap passes the banner's position
     * in the list to openPromoCodeBanner.
     */
    private fun setPromoCodeBanners(banners: List<Avatar>) {
        promoCodeBannersSpinner.setContent {
            LazyRow(
                modifier = Modifier

                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
            ) {
                items(banners.size) { index ->
                    val avatar = banners[index]
                    // Each lazy item remembers its own interaction source within its own
                    // composition.
                    val interactionSource = remember { MutableInteractionSource() }

                    AsyncImage(
                        model = avatar.url,
                        contentDescription = "",
                        modifier = Modifier
                            .size(220.dp, 220.dp)
                            .padding(2.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) { viewModel.openPromoCodeBanner(index) },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }

    private fun setSections(products: List<MainPageSectionNew>) {
        // Old rows are removed first so repeated Loaded states do not stack duplicate sections.
        sectionsContainer.removeAllViews()

        for (mpsn in products) {
            // Inflated without attaching so the row can be configured before addView places it.
            val view = layoutInflater.inflate(R.layout.li_main_page_section, sectionsContainer, false)
            val icon = view.findViewById<ImageView>(R.id.icon)
            val text = view.findViewById<TextView>(R.id.text)
            text.text = mpsn.name

            val image = mpsn.image
            val imageLoader = Coil.imageLoader(icon.context)
            val request = ImageRequest.Builder(icon.context)
                .data(image)
                .target(icon)
                .build()
            // Coil loads the image asynchronously and writes it into the icon when ready; the loop
            // does not wait.
            imageLoader.enqueue(request)

            view.setOnClickListener {
                // The whole section object is passed, not an index.
                viewModel.onSectionClick(mpsn)
            }
            KeyboardUtils.setupUI(view)
            sectionsContainer.addView(view)
        }
    }

    private fun setStories(stories: List<StoryItem>) {
        // For an empty list the adapter is not updated and keeps its old items, but the list is
        // hidden.
        if (!stories.isEmpty()) {
            recyclerStories.visibility = View.VISIBLE
            storiesAdapter?.setStories(stories)
        } else {
            recyclerStories.visibility = View.GONE
        }
    }

    private fun setupRecyclerViews() {
        // Stories is not given a fixed size. The other three lists tell RecyclerView that content
        // changes do not alter their own dimensions.
        recyclerCategories.setHasFixedSize(true)
        recyclerHotProducts.setHasFixedSize(true)
        recyclerNewProducts.setHasFixedSize(true)

        // These layout managers use the fragment's nullable context property, which the local
        // value below shadows.
        recyclerCategories.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerHotProducts.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerNewProducts.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerStories.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        // requireContext throws if the fragment is detached. Inside onViewCreated it is attached.
        val context = requireContext()

        categoriesAdapter = CategoryAdapter(context) {
            viewModel.onCategoryClick(it)
        }
        recyclerCategories.adapter = categoriesAdapter

        hotProductsAdapter = ProductsAdapter(context) {
            viewModel.onHotSaleClick(it)
        }
        recyclerHotProducts.adapter = hotProductsAdapter

        newProductsAdapter = ProductsAdapter(context) {
            viewModel.onNewProductClick(it)
        }
        recyclerNewProducts.adapter = newProductsAdapter

        storiesAdapter = StoryAdapter(context) {
            // Story taps go to onSectionItemClick, not to a stories-specific handler.
            viewModel.onSectionItemClick(it)
        }
        recyclerStories.adapter = storiesAdapter
    }
}
