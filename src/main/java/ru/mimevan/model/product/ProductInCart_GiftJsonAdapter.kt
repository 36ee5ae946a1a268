/*
 * Converts a cart gift between a JSON object with id, name and count and ProductInCart.Gift for
 * Moshi, following the same read-then-validate pattern as the colour adapter. Unknown keys are
 * skipped, a null value or a missing key raises a JsonDataException, and toJson writes the three
 * fields in options order.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductInCart_GiftJsonAdapter(moshi: Moshi) : JsonAdapter < ProductInCart . Gift > ( ) {
    private val options: JsonReader.Options = JsonReader.Options.of( "id", "name", "count")

    private val longAdapter: JsonAdapter < Long > = moshi . adapter ( Long :: class . java , emptySet ( ), "id" )

    private val stringAdapter: JsonAdapter < String > = moshi . adapter ( String :: class . java , emptySet ( ), "name" )

    private val intAdapter: JsonAdapter < Int > = moshi . adapter ( Int :: class . java, emptySet ( ), "count" )

    /**
     * Capacity 40 is 21 characters of the prefix plus 18 of ProductInCart.Gift plus 1 closing
     * bracket.
     */
    override fun toString ( ): String = buildString ( capacity=  +40 ) { append ( "GeneratedJsonAdapter(") ; append ( "ProductInCart.Gift") ; append(')') }. toString ( )
    /**
     * Собираем объект класса по полям reader.
     * */
    override fun fromJson ( reader : JsonReader): ProductInCart . Gift {
        // Locals stay nullable until endObject so missing keys can be detected; with input
        // {"id":3,"name":"Pen"} count stays null and the build below throws missingProperty for
        // count.
        var id: Long? = null; var name: String? = null; var count: Int? = null
        reader . beginObject ( )
        while ( reader . hasNext ( ) ) {
            when ( reader . selectName ( options) ) {
                -1 -> {
                    reader . skipName ( )// Пропустить имя
                    reader . skipValue ( )// Пропустить значение
                }

                0 -> id = longAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("id" , "id" , reader )

                1 -> name = stringAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("name" , "name", reader)

                // count goes through Moshi's Int adapter, so a non-integer number such as 2.5 is
                // not accepted as a count.
                2 -> count = intAdapter . fromJson ( reader)
                    ?: throw Util.unexpectedNull("count" , "count", reader)

            }
        }
        reader . endObject ( )
        // Проверка на обязательные поля, не учитывающие значения по умолчанию
        // Далее происходит приведение типов, что позволяет избавиться от !! и ?, так как мы уверены, что поле не null
        return ProductInCart . Gift (
            id = id ?: throw Util.missingProperty( "id", "id" , reader), // Приведение типов
            name = name ?: throw Util.missingProperty( "name", "name" , reader), // Приведение типов
            count = count ?: throw Util.missingProperty( "count", "count" , reader), // Приведение типов
        )
    }

    /**
     * Сохраняем объект класса в writer.
     * */
    override fun toJson ( writer: JsonWriter , gift:  ProductInCart . Gift? ) {

        // Проверяем, не null ли объект класса.
        if ( gift == null ) {
            // A Kotlin null cannot be written by this adapter; callers that need JSON null must
            // use the nullSafe wrapper named in the message.
            throw NullPointerException ( "value_ was null! Wrap in .nullSafe() to write nullable values." )
        }
        writer . beginObject ( )

        writer . name ( "id" )
        longAdapter . toJson ( writer , gift.id )

        writer . name ( "name" )
        stringAdapter . toJson ( writer , gift.name )

        writer . name ( "count" )
        intAdapter . toJson ( writer , gift.count )

        writer . endObject ( )

    }
}
