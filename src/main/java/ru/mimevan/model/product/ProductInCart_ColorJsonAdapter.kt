/*
 * Converts a cart product colour between a JSON object and ProductInCart.Color for Moshi. fromJson
 * reads the keys in one pass and matches each against options by index. It stores each value in a
 * nullable local through the adapter for its type, then builds the Color only after endObject,
 * failing if any of the six keys was absent. toJson writes the six fields back in the options
 * order.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductInCart_ColorJsonAdapter(moshi: Moshi) : JsonAdapter < ProductInCart . Color > ( ) {
    /**
     * Positions in this list are the indices selectName returns, so the when branches in fromJson
     * must follow the same order; a new key is appended here and given its own branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id" , "name" , "picture" , "price" , "old_price" , "percent_discount" )

    private val longAdapter: JsonAdapter < Long > = moshi . adapter ( Long :: class . java , emptySet ( ), "id" )

    /**
     * One String adapter serves both name and picture, and the float adapter below serves all
     * three price-like fields.
     */
    private val stringAdapter: JsonAdapter < String > = moshi . adapter ( String :: class . java , emptySet ( ), "name" )

    private val floatAdapter: JsonAdapter < Float > = moshi . adapter ( Float :: class . java , emptySet ( ), "price" )

    /**
     * Capacity 41 is the exact length of the result: 21 characters of the prefix, 19 of the class
     * name and 1 closing bracket.
     */
    override fun toString (): String = buildString ( capacity=  +41 ) { append ( "GeneratedJsonAdapter(") ; append ( "ProductInCart.Color") ; append(')') }. toString ( )
    /**
     * Собираем объект класса по полям reader.
     * */
    override fun fromJson ( reader : JsonReader ): ProductInCart . Color {
        var id: Long? = null; var name: String? = null; var picture: String? = null; var price: Float? = null; var old_price: Float? = null; var percent_discount: Float? = null
        reader . beginObject ( )
        while ( reader . hasNext ( ) ) {
            when ( reader . selectName ( options) ) {
                -1 -> {
                    // selectName returns -1 for a key not in options without consuming it, so the
                    // name and then its whole value must be skipped; for example "extra": {...} is
                    // passed over and the loop goes on to the next key.
                    reader . skipName ( )// Пропустить имя
                    reader . skipValue ( )// Пропустить значение
                }

                // An explicit JSON null for a key is rejected here with a JsonDataException naming
                // the field, unlike a missing key, which is caught only after the loop.
                0 -> id = longAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull( "id" , "id" , reader )

                1 -> name = stringAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("name" , "name", reader)

                2 -> picture = stringAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("picture" , "picture" , reader)

                3 -> price = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("price" , "price" , reader)

                4 -> old_price = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("old_price" , "old_price" , reader)

                5 -> percent_discount = floatAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("percent_discount" , "percent_discount" , reader)

                }
            }
        reader . endObject ( )
        // Проверка на обязательные поля, не учитывающие значения по умолчанию
        // Далее происходит приведение типов, что позволяет избавиться от !! и ?, так как мы уверены, что поле не null
        return ProductInCart . Color (
            id = id ?: throw Util.missingProperty( "id", "id" , reader), // Приведение типов
            name = name ?: throw Util.missingProperty( "name", "name" , reader), // Приведение типов
            picture = picture ?: throw Util.missingProperty( "picture", "picture" , reader), // Приведение типов
            price = price ?: throw Util.missingProperty( "price", "price" , reader), // Приведение типов
            old_price = old_price ?: throw Util.missingProperty( "old_price", "old_price" , reader), // Приведение типов
            percent_discount = percent_discount ?: throw Util.missingProperty( "percent_discount", "percent_discount" , reader), // Приведение типов
        )
    }

    /**
     * Сохраняем объект класса в writer.
     * */
    override fun toJson ( writer : JsonWriter , color :  ProductInCart.Color? ) {

        // Проверяем, не null ли объект класса.
        if ( color == null ) {
            throw NullPointerException ( "value_ was null! Wrap in .nullSafe() to write nullable values." )
        }
        writer . beginObject ( )

        writer . name ( "id" )
        longAdapter . toJson ( writer , color.id )

        writer . name ( "name" )
        stringAdapter . toJson ( writer , color.name )

        writer . name ( "picture" )
        stringAdapter . toJson ( writer , color.picture )

        writer . name ( "price" )
        floatAdapter . toJson ( writer , color.price )

        writer . name ( "old_price" )
        floatAdapter . toJson ( writer , color.old_price )

        writer . name ( "percent_discount" )
        floatAdapter . toJson ( writer , color.percent_discount )

        writer . endObject ( )

    }
}
