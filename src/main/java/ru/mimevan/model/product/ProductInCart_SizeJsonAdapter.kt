package ru.mimevan.model.product

import de.s0_2
import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2
import kd.c_2

/**
 * Adapter for ProductInCart.Size. All six fields are required, and color_id is a Long read with
 * the same adapter as id.
 */
class ProductInCart_SizeJsonAdapter(moshi: v_2) : h_2 < ProductInCart . Size > ( ) {
    /**
     * The when branches in fromJson rely on this exact order: id=0, color_id=1, size=2, price=3,
     * old_price=4, percent_discount=5.
     */
    private val options: m_2.b_2 = m_2.b_2.a( "id", "color_id" , "size" , "price" , "old_price" , "percent_discount" )

    /**
     * One Long adapter serves both id and color_id.
     */
    private val longAdapter: h_2 < Long > = moshi . f ( Long :: class . java , s0_2 . e ( ), "id" )

    private val stringAdapter: h_2 < String > = moshi . f ( String :: class . java , s0_2 . e ( ), "size" )

    private val floatAdapter: h_2 < Float > = moshi . f ( Float :: class . java , s0_2 . e ( ), "price" )

    override fun toString ( ): String = buildString ( capacity=  +40 ) { append ( "GeneratedJsonAdapter(") ; append ( "ProductInCart.Size") ; append(')') }. toString ( )
    /**
     * Собираем объект класса по полям reader.
     * */
    override fun fromJson ( reader : m_2): ProductInCart . Size {
        // These start as null so a field that never appeared can be detected after the loop.
        var id: Long? = null; var color_id: Long? = null; var size: String? = null; var price: Float? = null; var old_price: Float? = null; var percent_discount: Float? = null
        reader . b ( )
        while ( reader . k ( ) ) {
            // An index of -1 means the key is unknown; both its name and its value are skipped.
            when ( reader . n0 ( options) ) {

                -1 -> {
                    reader . v0 ( )// Пропустить имя
                    reader . B0 ( )// Пропустить значение
                }

                0 -> id = longAdapter . fromJson ( reader)
                    ?: throw c_2.w( "id" , "id" , reader )

                // A null color_id is rejected here as an unexpected null, not as a missing field.
                1 -> color_id = longAdapter . fromJson ( reader)
                    ?: throw c_2.w("color_id" , "color_id" , reader )

                2 -> size = stringAdapter . fromJson ( reader)
                    ?: throw c_2.w("size" , "size", reader)

                3 -> price = floatAdapter . fromJson ( reader)
                    ?: throw c_2.w("price" , "price", reader)

                4 -> old_price = floatAdapter . fromJson ( reader)
                    ?: throw c_2.w("old_price" , "old_price", reader)

                5 -> percent_discount = floatAdapter . fromJson ( reader)
                    ?: throw c_2.w("percent_discount" , "percent_discount", reader)

            }
        }
        // The object is closed before checking that every required field was present.
        reader . f ( )
        // Проверка на обязательные поля, не учитывающие значения по умолчанию
        // Далее происходит приведение типов, что позволяет избавиться от !! и ?, так как мы уверены, что поле не null
        return ProductInCart . Size (
            id = id ?: throw c_2.o( "id", "id" , reader), // Приведение типов
            color_id = color_id ?: throw c_2.o( "color_id", "color_id" , reader), // Приведение типов
            size = size ?: throw c_2.o( "size", "size" , reader), // Приведение типов
            price = price ?: throw c_2.o( "price", "price" , reader), // Приведение типов
            old_price = old_price ?: throw c_2.o( "old_price", "old_price" , reader), // Приведение типов
            percent_discount = percent_discount ?: throw c_2.o( "percent_discount", "percent_discount" , reader), // Приведение типов
        )
    }


    /**
     * Сохраняем объект класса в writer.
     * */
    override fun toJson ( writer: s_2 , size:  ProductInCart . Size? ) {

        // Проверяем, не null ли объект класса.
        if ( size == null ) {
            // Writing null is refused; it must be handled by a null-safe wrapper.
            throw NullPointerException ( "value_ was null! Wrap in .nullSafe() to write nullable values." )
        }
        writer . b ( )

        // The key order written here mirrors the options list, and the names must match it so that
        // output round-trips through fromJson.
        writer . y ( "id" )
        longAdapter . toJson ( writer , size.id )

        writer . y ( "color_id" )
        longAdapter . toJson ( writer , size.color_id )

        writer . y ( "size" )
        stringAdapter . toJson ( writer , size.size )

        writer . y ( "price" )
        floatAdapter . toJson ( writer , size.price )

        writer . y ( "old_price" )
        floatAdapter . toJson ( writer , size.old_price )

        writer . y ( "percent_discount" )
        floatAdapter . toJson ( writer , size.percent_discount )

        writer . g ( )

    }
}
