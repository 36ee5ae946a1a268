/*
 * Answers product live-search queries and street suggestions through two SearchCache instances,
 * each keyed by what identifies a request: the query string, or the pair of city code and query.
 * search passes its query to the first cache, whose retrieveData calls the web service and parses
 * the JSON body with parseLiveSearchResponse into lists grouped by result class. suggestStreets
 * does the same with the second cache and the newer service. Request failures become null, which
 * SearchCache does not store, so a later call for the same key tries again.
 */
package ru.mimevan.data

import org.json.JSONException
import org.json.JSONObject
import ru.mimevan.model.SuggestedStreet
import ru.mimevan.util.DataResult
import ru.mimevan.util.WebResult

class SearchRepository(private val api: WebService, private val apiNew: WebServiceNew) :
    StreetSuggestionService {

    private val searchResultsCache =
        object : SearchCache<String, Map<Class<*>, List<ASearchResult>>?>() {
            override suspend fun retrieveData(
                key: String
            ): Map<Class<*>, List<ASearchResult>>? {

                // A network error gives null, which is not cached, so the next call with the same
                // query tries the request again.
                return when (val netResult = Net.request2 { api.liveSearch(key) }) {
                    is DataResult.Success -> {
                        // With Int.MAX_VALUE limits, Math.min in parseLiveSearchResponse always
                        // picks the array length, so every item in each array is kept.
                        val limitGoods = Int.MAX_VALUE
                        val limitBrands = Int.MAX_VALUE
                        val limitCategories = Int.MAX_VALUE
                        parseLiveSearchResponse(
                            netResult.data,
                            limitGoods,
                            limitBrands,
                            limitCategories
                        )
                    }
                    is DataResult.Error -> null
                }
            }

        }
    suspend fun search(
        query: String,
        justCached: Boolean
    ): Map<Class<*>, List<ASearchResult>>? {
        // With justCached true, a query never fetched gives null and makes no request. Otherwise a
        // cached map is returned, or the request is made and a non-null result is stored.
        return searchResultsCache.getValue(query, justCached)
    }

    private val suggestStreetsResultsCache =
        object : SearchCache<Pair<String, String>, List<SuggestedStreet>?>() {
            override suspend fun retrieveData(
                key: Pair<String, String>
            ): List<SuggestedStreet>? {
                val (cityCode, query) = key
                // Failure and NetworkError both become null, which is not cached, so the pair is
                // fetched again on the next call.
                return when (val webResult = apiNew.suggestStreets(cityCode, query)) {
                    is WebResult.Success -> webResult.data.data.streets
                    is WebResult.Failure -> null
                    is WebResult.NetworkError -> null
                }
            }
        }

    /**
     * The cache key is the pair of cityCode and query
     */
    override suspend fun suggestStreets(
        cityCode: String,
        query: String
    ): List<SuggestedStreet>? =
        suggestStreetsResultsCache.getValue(cityCode to query, false)

    /**
     * @return найденные результаты по типам; если json поврежден — то, что успели разобрать
     */
    internal fun parseLiveSearchResponse(
        jsonString: String,
        maxGoodsResults: Int,
        maxBrandResults: Int,
        maxCategoriesResults: Int
    ): Map<Class<*>, ArrayList<out ASearchResult>> {
        // A blank body gives an empty map without trying to parse it.
        if (jsonString.isBlank()) {
            return emptyMap()
        }
        var goods: ArrayList<SearchResultProduct>? = null
        var brands: ArrayList<SearchResultBrand>? = null
        var categories: ArrayList<SearchResultCategory>? = null
        // A missing key, a non-object item or a malformed body throws JSONException and stops
        // parsing there. Lists filled before the failure keep their items. For example, a bad item
        // in "firms" leaves goods complete and brands holding the items before it, while
        // categories stay null.
        try {
            val response = JSONObject(jsonString)

            //Товары
            if (response.has("tovars")) {
                val items = response.getJSONArray("tovars")
                // n is the smaller of array length and limit, so 12 items with a limit of 5 give
                // 5. A zero or negative limit makes n at most 0, so the list stays null and that
                // type is absent from the result.
                val n = Math.min(items.length(), maxGoodsResults)
                if (n > 0) {
                    goods = java.util.ArrayList(n)
                    var i = 0
                    while (i < n) {
                        val obj = items.getJSONObject(i)
                        val id = obj.getString("id")
                        // The predicate strips spaces and control characters from both ends. Brand
                        // and category names are stored untrimmed.
                        val fullName = obj.getString("fullname").trim { it <= ' ' }
                        goods.add(SearchResultProduct(id, fullName))
                        i++
                    }
                }
            }

            //Производители
            if (response.has("firms")) {
                val firmsArray = response.getJSONArray("firms")
                val n = Math.min(firmsArray.length(), maxBrandResults)
                if (n > 0) {
                    brands = java.util.ArrayList(n)
                    var i = 0
                    while (i < n) {
                        val obj = firmsArray.getJSONObject(i)
                        brands.add(SearchResultBrand(obj.getString("id"), obj.getString("fullname")))
                        i++
                    }
                }
            }

            //Категории
            if (response.has("sub_cats")) {
                val subCats = response.getJSONArray("sub_cats")
                val n = Math.min(subCats.length(), maxCategoriesResults)
                if (n > 0) {
                    categories = java.util.ArrayList(n)
                    var i = 0
                    while (i < n) {
                        val obj = subCats.getJSONObject(i)
                        categories.add(SearchResultCategory(obj.getString("id"), obj.getString("fullname")))
                        i++
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Only non-null lists become entries, so an empty or absent array gives no key for that
        // type rather than an empty list. Each plus returns a new map.
        var searchSuggestions = emptyMap<Class<*>, ArrayList<out ASearchResult>>()
        goods?.let {
            searchSuggestions =
                searchSuggestions.plus(SearchResultProduct::class.java to it)
        }
        brands?.let {
            searchSuggestions =
                searchSuggestions.plus(SearchResultBrand::class.java to it)
        }
        categories?.let {
            searchSuggestions =
                searchSuggestions.plus(SearchResultCategory::class.java to it)
        }
        return searchSuggestions
    }


    private val searchResultsCache2: MutableMap<String, Map<Class<*>, List<ASearchResult>>> =
        mutableMapOf()

}
