/*
 * Fetches a bag by id from the web service and turns the raw response into a BagModel whose first
 * category is the main bag, followed by the response's own categories. getBag checks bagStorage
 * first and calls the network only on a miss. gatherBagModel validates the response, maps its
 * parts through mapMainBag and mapCategory, and replaces the cached model. Network and shape
 * failures both surface as a thrown Exception.
 */
package ru.mimevan.data.tallavio

import com.tallebex.mimevan.android.R
import ru.mimevan.data.Net
import ru.mimevan.data.WebService
import ru.mimevan.model.BagCategoryModel
import ru.mimevan.model.BagModel
import ru.mimevan.model.BagProductModel
import ru.mimevan.model.HeaderItemModel
import ru.mimevan.util.DataResult
import resources.ResourceStrings

/**
 * Turns the tallavio response into BagModel objects and caches the last one built, keyed by the
 * selected bag id.
 */
class TallavioRepository(
    val api: WebService,
    private val stringsProvider: ResourceStrings,
) {
    /**
     * Holds at most one entry because gatherBagModel clears it before each insert; the key comes
     * from the response's selected header item, which may differ from the id passed to getBag.
     */
    private val bagStorage = mutableMapOf<Int, BagModel>()

    // Repeats every category 20 more times with shifted ids
    private fun expandCategories(cats: List<BagCategoryModel>): List<BagCategoryModel> {
        val newCats = cats.toMutableList()
        for (i in 1..20)
            cats.forEach { cat ->
                newCats.add(BagCategoryModel(cat.id + cats.size * i, cat.title, cat.description, cat.products))
            }
        return newCats
    }

    private fun gatherBagModel(data: TallavioResponse): BagModel? {
        val headerItems = data.headerItems
        val currentBagInfo = data.currentBagInfo
        if (currentBagInfo == null || headerItems == null || headerItems.isEmpty())
            return null

        val selectedHeaderItem = headerItems.firstOrNull { it.isSelected }
        val selectedBagId = selectedHeaderItem?.id ?: -1
        // -1 doubles as the not-found marker, so a selected item whose real id is -1 is rejected
        // as well.
        if (selectedBagId == -1)
            return null

        bagStorage.clear()
        // The main bag always sits at index 0, ahead of the response categories in their original
        // order.
        val cats =
            listOf(mapMainBag(currentBagInfo.mainBag)) +
                    currentBagInfo.categories.map { mapCategory(it) }
        val headerItemsModel = headerItems.map { HeaderItemModel(it.id, it.imageUrl, it.productsCount, it.productsTotalPrice) }
        val bagModel = BagModel(selectedBagId, cats, headerItemsModel)
        bagStorage[selectedBagId] = bagModel
        return bagModel
    }

    private fun mapCategory(input: TallavioCategory): BagCategoryModel {
        val visibleProducts = input.visibleProductList ?: emptyList()
        val hiddenProducts = input.hiddenProductList ?: emptyList()
        // Hidden products whose id already appears among visible ones are dropped; e.g. visible
        // ids [1, 2] and hidden [2, 3] give [1, 2, 3].
        val allProducts = visibleProducts + hiddenProducts.filterNot { visibleProducts.any { vp -> vp.id == it.id } }
        val products = allProducts
            .map { BagProductModel(it.product, 1, it.isSelected, false, it.product.preferred_picture_id, it.product.preferred_size_id, 0L) }

        return BagCategoryModel(input.id, input.title, input.description, products)
    }

    private fun mapMainBag(input: TallavioResponse.BagInfo.MainBag): BagCategoryModel {
        val visibleProducts = input.visibleProductList ?: emptyList()
        val hiddenProducts = input.hiddenProductList ?: emptyList()
        val allProducts = visibleProducts + hiddenProducts
        var selectedFound: TallavioProduct? = null
        val products = allProducts.map {
                // selectedFound is set in apply only after the model is built, so only the first
                // selected product gets true in the third argument, while the fourth keeps every
                // flag: flags [false, true, true] give [false, true, false] and [false, true,
                // true].
                BagProductModel(it.product, 1, it.isSelected && selectedFound == null, it.isSelected, it.product.preferred_picture_id, it.product.preferred_size_id, 0L)
            .apply {
                if (it.isSelected)
                    selectedFound = it
            }
        }
        return BagCategoryModel(0, stringsProvider.getString(R.string.bag), "", products)
    }

    suspend fun getBag(bagId: Int): BagModel {
        return bagStorage[bagId]
            ?: when(val result = Net.request {
                api.getTallavioAsync(bagId)
            }) {
                is DataResult.Success -> {
                    gatherBagModel(result.data)
                        ?: throw Exception("Cannot parse bags.")
                }
                is DataResult.Error -> {
                    // Only this branch attaches the underlying error as the cause; a response
                    // gatherBagModel rejects throws the same message without one.
                    throw Exception("Cannot parse bags.", result.exception)
                }
            }
    }
}
