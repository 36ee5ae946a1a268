/*
 * Shows the product page as Compose content inside a fragment and keeps the host's title in step
 * with the loaded product. newInstance writes the product id and whichever of colour, size and
 * defective id are present into the arguments. request reads them back into a CartItemRequest, and
 * Koin passes that to the view model. Absent optional ids come back as null, so the view model can
 * fall back to its own colour and size choice.
 */
package product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.theme.AppTheme
import cart.CartItemRequest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import product.ProductDetailViewModel.ProductDetailState
import welvevo.BaseFragment2

/** The product page: [ProductPageView] over [ProductDetailViewModel], for the product, colour and size it is given. */
class ProductFragment : BaseFragment2() {

    /**
     * Koin creates the view model once for this fragment and hands it the request read from the
     * arguments.
     */
    private val viewModel: ProductDetailViewModel by viewModel { parametersOf(request()) }

    private fun request(): CartItemRequest = requireArguments().run {
        CartItemRequest(getLong(ARG_ID), optional(ARG_COLOR), optional(ARG_SIZE), optional(ARG_DEFECTIVE))
    }

    /**
     * Bundle.getLong gives 0 for a missing key, so containsKey is what tells an absent id from a
     * real 0.
     */
    private fun Bundle.optional(key: String): Long? = if (containsKey(key)) getLong(key) else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The composition is disposed with the view's lifecycle, not the fragment's, so it
            // does not outlive a recreated view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { ProductPageView(viewModel) } }
        }

    /** While shown, the toolbar reads the product's name (as its reviews and questions do), blank until it loads. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Sets the title only while resumed, and again on each state. It is blank while
                // not Loaded, including after a failed load.
                viewModel.stateFlow.collect { host().setTitle(this@ProductFragment, (it as? ProductDetailState.Loaded)?.data?.title ?: "") }
            }
        }
    }

    companion object {
        private const val ARG_ID = "product_id"
        private const val ARG_COLOR = "color_id"
        private const val ARG_SIZE = "size_id"
        private const val ARG_DEFECTIVE = "defective_id"

        /**
         * Only present ids are written, which is what lets optional return null for the others.
         */
        fun newInstance(request: CartItemRequest) = ProductFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_ID, request.productId)
                request.colorId?.let { putLong(ARG_COLOR, it) }
                request.sizeId?.let { putLong(ARG_SIZE, it) }
                request.defectiveId?.let { putLong(ARG_DEFECTIVE, it) }
            }
        }
    }
}
