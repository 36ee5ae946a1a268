/*
 * Holds one pickup point as decoded from server JSON by a Moshi-generated adapter, where IntToBool
 * turns numeric flags into Booleans and HexColor turns colour strings into Int values. It also
 * implements Parcelable by hand: writeToParcel writes every constructor property in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order into the constructor. The two
 * mutable @Transient properties are written neither to JSON nor to the parcel, so a copy rebuilt
 * from a parcel has isPickup false and mapCorrectedDeliveryPrice null until the caller sets them
 * again.
 */
package ru.mimevan.data.ordering

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.model.CityInfo
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

// Пункт самовывоза.
@JsonClass(generateAdapter = true)
data class PickupPoint(
    @param:IntToBool
    @param:Json(name = "not_own_pickup_point") val notOwnPickupPoint: Boolean = false,
    @param:IntToBool
    @param:Json(name = "show_full_name_fields") val showFullNameFields: Boolean = false,
    @param:Json(name = "address") val address: String,
    @param:Json(name = "address_addition") val addressAddition: String,
    @param:HexColor
    @param:Json(name = "border_color") val borderColor: Int,
    @param:Json(name = "city_info") val city: CityInfo? = null,
    @param:Json(name = "delivery_date") val deliveryDate: String = "",
    @param:Json(name = "delivery_date_time_id") val deliveryDateTimeId: Int,
    @param:Json(name = "delivery_name") val deliveryName: String,
    @param:Json(name = "delivery_price") val deliveryPrice: Float,
    @param:Json(name = "delivery_tk_id") val deliveryTkId: Int,
    @param:Json(name = "delivery_type_id") val deliveryTypeId: Int,
    @param:Json(name = "email") val email: String,
    @param:Json(name = "expiration_date") val expirationDate: String,
    @param:Json(name = "id") val id: String,
    @param:Json(name = "latitude") val latitude: String,
    @param:Json(name = "longitude") val longitude: String,
    @param:Json(name = "map_picture") val mapPicture: String,
    @param:Json(name = "metro") val metro: String,
    @param:Json(name = "min_order_sum") val minOrderSum: Double,
    @param:Json(name = "name") val name: String,
    @param:Json(name = "delivery_tk_days") val deliveryTkDays: String,
    @param:Json(name = "operator_call_required") val operatorCallRequired: OperatorCallRequired,
    @param:Json(name = "original_delivery_price") val originalDeliveryPrice: String,
    @param:Json(name = "passport_required") val passportRequired: PassportRequired,
    @param:Json(name = "phone") val phone: String,
    @param:Json(name = "pickup_point_id") val pickupPointId: String,
    @param:Json(name = "picture") val picture: String,
    @param:IntToBool
    @param:Json(name = "raise_available") val raiseAvailable: Boolean,
    @param:IntToBool
    @param:Json(name = "show_non_contact_delivery") val showNonContactDelivery: Boolean,
    @param:Json(name = "solid_packing") val solidPacking: String,
    @param:Json(name = "trip_description") val tripDescription: String,
    @param:IntToBool
    @param:Json(name = "use_map_in_delivery_price") val useMapInDeliveryPrice: Boolean,
    @param:Json(name = "work_time") val workTime: String,
    @param:HexColor
    @param:Json(name = "name_background_color") val nameBkgColor: Int = 0xFFFFFF,
) : Parcelable {

    // Не приходит с сервера, выставляется вручную
    @Transient
    var isPickup: Boolean = false

    // Null means no map-based correction has been set; like isPickup, it is lost when the object
    // passes through a Parcel.
    @Transient
    var mapCorrectedDeliveryPrice: Float? = null

    // Returns 0 because no property holds a file descriptor.
    override fun describeContents(): Int = 0
    // A Parcel stores no field names, so each write here must match the read at the same position
    // in createFromParcel. Adding, removing or reordering a field in only one of the two places
    // shifts every later read onto the wrong value.
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.run {
            // Booleans are written as 1 or 0 and read back with != 0, so any nonzero int counts as
            // true.
            writeInt(if (notOwnPickupPoint) 1 else 0)
            writeInt(if (showFullNameFields) 1 else 0)
            writeString(address)
            writeString(addressAddition)
            // The colour is written as the Int that HexColor already produced, not as the original
            // JSON text.
            writeInt(borderColor)
            // A marker int tells the reader whether city data follows. For example, a null city
            // writes only 0, and createFromParcel then skips CityInfo.CREATOR; a city writes 1
            // followed by the fields CityInfo writes itself.
            if (city == null) {
                writeInt(0)
            } else {
                writeInt(1)
                city.writeToParcel(parcel, flags)
            }
            writeString(deliveryDate)
            writeInt(deliveryDateTimeId)
            writeString(deliveryName)
            // The Float and Double writes here and for minOrderSum must be read back with
            // readFloat and readDouble. Reading a value at a different width would throw off every
            // field after it.
            writeFloat(deliveryPrice)
            writeInt(deliveryTkId)
            writeInt(deliveryTypeId)
            writeString(email)
            writeString(expirationDate)
            writeString(id)
            writeString(latitude)
            writeString(longitude)
            writeString(mapPicture)
            writeString(metro)
            writeDouble(minOrderSum)
            writeString(name)
            writeString(deliveryTkDays)
            // Enums travel as their constant names. valueOf throws if the stored name matches no
            // constant of OperatorCallRequired or PassportRequired.
            writeString(operatorCallRequired.name)
            writeString(originalDeliveryPrice)
            writeString(passportRequired.name)
            writeString(phone)
            writeString(pickupPointId)
            writeString(picture)
            writeInt(if (raiseAvailable) 1 else 0)
            writeInt(if (showNonContactDelivery) 1 else 0)
            writeString(solidPacking)
            writeString(tripDescription)
            writeInt(if (useMapInDeliveryPrice) 1 else 0)
            writeString(workTime)
            // The default of 0xFFFFFF covers only JSON that lacks this key. A parcel always
            // carries the value that was written.
            writeInt(nameBkgColor)
        }

    // Android looks up a static field named CREATOR, and naming the companion object CREATOR
    // supplies it.
    companion object CREATOR : Parcelable.Creator<PickupPoint> {
        /**
         * Every string was written from a non-null property, so the !! assertions hold for a
         * parcel made by writeToParcel. Any other byte layout fails with an exception.
         */
        override fun createFromParcel(parcel: Parcel): PickupPoint {
            return PickupPoint(
                notOwnPickupPoint = parcel.readInt() != 0,
                showFullNameFields = parcel.readInt() != 0,
                address = parcel.readString()!!,
                addressAddition = parcel.readString()!!,
                borderColor = parcel.readInt(),
                city = if (parcel.readInt() == 0) null else CityInfo.CREATOR.createFromParcel(parcel),
                deliveryDate = parcel.readString()!!,
                deliveryDateTimeId = parcel.readInt(),
                deliveryName = parcel.readString()!!,
                deliveryPrice = parcel.readFloat(),
                deliveryTkId = parcel.readInt(),
                deliveryTypeId = parcel.readInt(),
                email = parcel.readString()!!,
                expirationDate = parcel.readString()!!,

                id = parcel.readString()!!,
                latitude = parcel.readString()!!,
                longitude = parcel.readString()!!,
                mapPicture = parcel.readString()!!,
                metro = parcel.readString()!!,
                minOrderSum = parcel.readDouble(),
                name = parcel.readString()!!,
                deliveryTkDays = parcel.readString()!!,
                operatorCallRequired = OperatorCallRequired.valueOf(parcel.readString()!!),
                originalDeliveryPrice = parcel.readString()!!,
                passportRequired = PassportRequired.valueOf(parcel.readString()!!),
                phone = parcel.readString()!!,
                pickupPointId = parcel.readString()!!,
                picture = parcel.readString()!!,
                raiseAvailable = parcel.readInt() != 0,
                showNonContactDelivery = parcel.readInt() != 0,
                solidPacking = parcel.readString()!!,
                tripDescription = parcel.readString()!!,
                useMapInDeliveryPrice = parcel.readInt() != 0,
                workTime = parcel.readString()!!,
                nameBkgColor = parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls with the requested size, which the platform then fills.
         */
        override fun newArray(size: Int): Array<PickupPoint?> = arrayOfNulls(size)
    }
}
