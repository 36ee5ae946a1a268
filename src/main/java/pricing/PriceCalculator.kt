/*
 * Declares the suspending courier price lookup, which returns the result as raw JSON for callers
 * to read.
 */
package pricing

import com.google.gson.JsonElement
import ru.mimevan.model.CityInfo

/** Prices courier delivery by the distance from the city to the address: {cost, km, is_msk, is_spb}. */
interface PriceCalculator {
    suspend fun calculatePrice(city: CityInfo, orderSum: Int, street: String?, house: String?): JsonElement
}
