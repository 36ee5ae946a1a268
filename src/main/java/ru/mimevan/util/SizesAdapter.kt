/*
 * Reads a JSON array of size objects into Sizes, creating one ProductInCart.Size per object.
 * Numeric fields are parsed from strings, and missing keys default to 0, 0f or an empty string.
 */
package ru.mimevan.util

import timber.log.Timber
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.model.product.Sizes

class SizesAdapter : JsonAdapter<Sizes>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Sizes? {
        val list = mutableListOf<ProductInCart.Size>()
        // readJsonValue turns the whole array into lists and maps. Fields are parsed from their
        // string values, so "price": "20.99" gives 20.99f and a missing old_price gives 0f.
        reader.readJsonValue().let { vals ->
            vals as ArrayList<Map<String, String>>
            vals.forEach { m ->
                list.add(
                    ProductInCart.Size(
                        m["id"]?.toLong() ?: 0,
                        m["color_id"]?.toLong() ?: 0,
                        m["size"] ?: "",
                        m["price"]?.toFloat() ?: 0f,
                        m["old_price"]?.toFloat() ?: 0f,
                        m["percent_discount"]?.toFloat() ?: 0f
                    )
                )
            }
        }
        return Sizes(list)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Sizes?) {
        if(value == null) return
        Timber.d("test")
    }
}
