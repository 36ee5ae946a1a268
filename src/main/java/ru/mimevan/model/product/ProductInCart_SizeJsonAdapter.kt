/*
 * Converts a cart size entry between a JSON object and ProductInCart.Size for Moshi. Keys are
 * matched by index against options while the object is read. Each value goes through the long,
 * String or float adapter into a nullable local, and the Size is built after endObject only if all
 * six keys were present. color_id is read and written with the same long adapter as id, and toJson
 * emits the fields in the same fixed order.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductInCart_SizeJsonAdapter(moshi: Moshi) : JsonAdapter < ProductInCart . Size > ( ) {
    /**
     * The order here fixes the when indices below: id is 0, color_id 1 and so on up to
     * percent_discount at 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of( "id", "color_id" , "size" , "price" , "old_price" , "percent_discount" )

    private val longAdapter: JsonAdapter < Long > = moshi . adapter ( Long :: class . java , emptySet ( ), "id" )

    private val stringAdapter: JsonAdapter < String > = moshi . adapter ( String :: class . java , emptySet ( ), "size" )

    private val floatAdapter: JsonAdapter < Float > = moshi . adapter ( Float :: class . java , emptySet ( ), "price" )

    /**
     * 40 = 21 for the prefix + 18 for ProductInCart.Size + 1 for the bracket.
     */
    override fun toString ( ): String = buildString ( capacity=  +40 ) { append ( "GeneratedJsonAdapter(") ; append ( "ProductInCart.Size") ; append(')') }. toString ( )
    /**
     * Собираем объект класса по полям reader.
     * */
    override fun fromJson ( reader : JsonReader): ProductInCart . Size {
        var id: Long? = null; var color_id: Long? = null; var size: String? = null; var price: Float? = null; var old_price: Float? = null; var percent_discount: Float? = null
        reader . beginObject ( )
        while ( reader . hasNext ( ) ) {
            when ( reader . selectName ( options) ) {

                -1 -> {
                    // For a key not in options the reader is still on the name, so skipName must
                    // come before skipValue, which discards a nested object or array whole.
                    reader . skipName ( )// Пропустить имя
                    reader . skipValue ( )// Пропустить значение
                }

                0 -> id = longAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull( "id" , "id" , reader )

                // A JSON null here throws immediately rather than leaving color_id unset, so null
                // and absence give different error messages.
                1 -> color_id = longAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("color_id" , "color_id" , reader )

                2 -> size = stringAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("size" , "size", reader)

                3 -> price = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("price" , "price", reader)

                4 -> old_price = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("old_price" , "old_price", reader)

                5 -> percent_discount = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("percent_discount" , "percent_discount", reader)

            }
        }
        // endObject consumes the closing brace so the reader is positioned after this object for
        // the caller.
        reader . endObject ( )
        // Проверка на обязательные поля, не учитывающие значения по умолчанию
        // Далее происходит приведение типов, что позволяет избавиться от !! и ?, так как мы уверены, что поле не null
        return ProductInCart . Size (
            id = id ?: throw Util.missingProperty( "id", "id" , reader), // Приведение типов
            color_id = color_id ?: throw Util.missingProperty( "color_id", "color_id" , reader), // Приведение типов
            size = size ?: throw Util.missingProperty( "size", "size" , reader), // Приведение типов
            price = price ?: throw Util.missingProperty( "price", "price" , reader), // Приведение типов
            old_price = old_price ?: throw Util.missingProperty( "old_price", "old_price" , reader), // Приведение типов
            percent_discount = percent_discount ?: throw Util.missingProperty( "percent_discount", "percent_discount" , reader), // Приведение типов
        )
    }

    /**
     * Сохраняем объект класса в writer.
     * */
    override fun toJson ( writer: JsonWriter , size:  ProductInCart . Size? ) {

        // Проверяем, не null ли объект класса.
        if ( size == null ) {
            throw NullPointerException ( "value_ was null! Wrap in .nullSafe() to write nullable values." )
        }
        // Each call writes all six keys, including old_price and percent_discount, so the output
        // carries every key that fromJson requires.
        writer . beginObject ( )

        writer . name ( "id" )
        longAdapter . toJson ( writer , size.id )

        writer . name ( "color_id" )
        longAdapter . toJson ( writer , size.color_id )

        writer . name ( "size" )
        stringAdapter . toJson ( writer , size.size )

        writer . name ( "price" )
        floatAdapter . toJson ( writer , size.price )

        writer . name ( "old_price" )
        floatAdapter . toJson ( writer , size.old_price )

        writer . name ( "percent_discount" )
        floatAdapter . toJson ( writer , size.percent_discount )

        writer . endObject ( )

    }
}
