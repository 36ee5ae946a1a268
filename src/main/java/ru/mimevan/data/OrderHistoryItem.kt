/*
 * Describes one order-history entry decoded from JSON by Moshi-generated adapters, with nested
 * types for credit periods, extra payments and line-item products. Fields marked with the util
 * qualifier annotations are read through the adapters registered for those qualifiers, not the
 * default ones. Product is also hand-written Parcelable, so its write and read steps must keep the
 * same field order.
 */
package ru.mimevan.data

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

/**
 * Only raise_sum_val, credit_info, is_credit and pay_in_addition have defaults, so Moshi codegen
 * keeps those when the key is absent; a missing non-null field without a default fails decoding.
 */
@JsonClass(generateAdapter = true)
data class OrderHistoryItem(
    val order_id : Long,
    val order_name : String,
    val button_action : ButtonAction,
    val button_title : String,
    @HexColor
    val button_background_color : Int,
    @HexColor
    val button_title_color : Int,
    val date : String,
    val delivery_cost : Double,
    val delivery_name : String,
    val delivery_time : String,
    val track_number : String,
    val track_link : String,
    val raise_sum_val : String? = null,
    @FallbackToJsonObject
    val credit_info : CreditInfo = CreditInfo(),
    val is_credit : Int? = 0,
    @IntToBool
    val is_tf : Boolean,
    @IntToBool
    val paid : Boolean,
    val pay_in_addition : List<PayInAddition> = emptyList(),
    val payment_status_color : String,
    val payment_status_name : String,
    val products : List<Product>,
    val products_amount : Double,
    val products_count : Int,
    @IntToBool
    val show_button : Boolean,
    val show_delivery_info : String,
    @HexColor
    val status_color : Int,
    val status_id : Int,
    val status_name : String,
    val total_amount : String,
    val use_new_webview : String,
    val year : Int
){
    @JsonClass(generateAdapter = true)
    data class CreditInfo(
        val periods : List<CreditPeriod> = emptyList()
    )

    @JsonClass(generateAdapter = true)
    data class CreditPeriod(
        val id : String,
        val name : String
    ){
        /**
         * String conversion yields only the period's name, not its id.
         */
        override fun toString() = name
    }

    /**
     * Moshi matches enum constants by name, so these lowercase names must equal the JSON strings;
     * renaming one breaks decoding of that value.
     */
    enum class ButtonAction {
        repeat,
        online_payment
    }

    /**
     * paid == 1 or paid == 0
     * pay_id
     * pay_name
     * products
     * products_amount
     * products_count
     * status_color
     * status_name
     */
    @JsonClass(generateAdapter = true)
    data class PayInAddition(
        val date : String,
        @IntToBool
        val paid : Boolean,
        val pay_id : String,
        val pay_name : String,
        val products : List<OrderHistoryItem.Product>,
        val products_amount : Double,
        val products_count : Int,
        @HexColor
        val status_color : Int,
        val status_name : String
    )

    @JsonClass(generateAdapter = true)
    data class Product(
        val color : String?,
        val complex : String,
        val count : String,
        val id : Long,
        val image : String,
        val name : String,
        val price : Double,
        val size : String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * This write order is the wire layout that createFromParcel reads back positionally.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(color)
            parcel.writeString(complex)
            parcel.writeString(count)
            parcel.writeLong(id)
            parcel.writeString(image)
            parcel.writeString(name)
            parcel.writeDouble(price)
            parcel.writeString(size)
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field Android looks up to
         * rebuild a Product.
         */
        companion object CREATOR : Parcelable.Creator<Product> {
            /**
             * Only color may come back null; any other null string fails the !! check and throws.
             */
            override fun createFromParcel(parcel: Parcel) = Product(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!
            )

            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
        }
    }
}
