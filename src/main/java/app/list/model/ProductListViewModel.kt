/*
 * A Koin-aware view model holding the loader a list screen observes. productsLoader is lateinit,
 * so it must be assigned before BaseListFragment reads it in onViewCreated, or that read throws.
 */
package app.list.model

import androidx.lifecycle.ViewModel
import com.tallebex.mimevan.android.repository.products.ProductListLoader
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ru.mimevan.data.UserRepository

/** The view model of a [app.list.BaseListFragment]: the loader of its products. */
open class ProductListViewModel : ViewModel(), KoinComponent {

    lateinit var productsLoader: ProductListLoader

    /** The store of the user's viewed products. */
    fun getHistoryStore(): UserRepository = get()
}
