/*
 * Holds the fields of one order shown in the order-history screen and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in exactly that sequence, so the two must always change
 * together. The product list is written as a count followed by each product's own parcel data, and
 * that data is read back through the product's own CREATOR.
 */
package orderhistory

import android.os.Parcel
import android.os.Parcelable
import ru.mimevan.data.OrderHistoryItem

data class OrderDetailsVO(
    val orderName: String,
    val orderDate: String,
    val productsCost: Double,
    val deliveryCost: Double,
    val deliveryName: String,
    val deliveryTime: String,
    val statusName: String,
    val statusColor: Int,
    val trackNumber: String,
    val trackLink: String,
    val products: List<OrderHistoryItem.Product>,
    val raiseCost: Int,
): Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor, so no special contents flag is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String =
        "OrderDetailsVO(" +
            "orderName=$orderName, orderDate=$orderDate, " +
            "productsCost=$productsCost, deliveryCost=$deliveryCost, " +
            "deliveryName=$deliveryName, deliveryTime=$deliveryTime, " +
            "statusName=$statusName, statusColor=$statusColor, " +
            "trackNumber=$trackNumber, trackLink=$trackLink, " +
            "products=$products, " +
            "raiseCost=$raiseCost" +
        ")"


    /**
     * This write order is the parcel format: reordering, adding or removing a line without
     * mirroring it in createFromParcel shifts every later read.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(orderName)
        p.writeString(orderDate)
        p.writeDouble(productsCost)
        p.writeDouble(deliveryCost)
        p.writeString(deliveryName)
        p.writeString(deliveryTime)
        p.writeString(statusName)
        p.writeInt(statusColor)
        p.writeString(trackNumber)
        p.writeString(trackLink)
        // The size goes first so the reader knows how many products follow; an empty list writes 0
        // and no product data.
        p.writeInt(products.size)
        products.forEach { it.writeToParcel(p, flags) }
        p.writeInt(raiseCost)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderDetailsVO> {
            override fun createFromParcel(p: Parcel): OrderDetailsVO {
                // The !! matches the non-null String fields; a null string at this position throws
                // instead of building the object.
                val orderName = p.readString()!!
                val orderDate = p.readString()!!
                val productsCost = p.readDouble()
                val deliveryCost = p.readDouble()
                val deliveryName = p.readString()!!
                val deliveryTime = p.readString()!!
                val statusName = p.readString()!!
                val statusColor = p.readInt()
                val trackNumber = p.readString()!!
                val trackLink = p.readString()!!
                val productsSize = p.readInt()
                // For example, a stored size of 3 preallocates room for three, and the loop then
                // consumes three products' data before raiseCost is read.
                val products = ArrayList<OrderHistoryItem.Product>(productsSize)
                for (i in 0 until productsSize) {
                    products.add(OrderHistoryItem.Product.CREATOR.createFromParcel(p))
                }
                val raiseCost = p.readInt()

                return OrderDetailsVO(
                    orderName,
                    orderDate,
                    productsCost,
                    deliveryCost,
                    deliveryName,
                    deliveryTime,
                    statusName,
                    statusColor,
                    trackNumber,
                    trackLink,
                    products,
                    raiseCost,
                )
            }

            // Required by the Parcelable contract; it only allocates an empty array of the
            // requested size.
            override fun newArray(size: Int): Array<OrderDetailsVO?> = arrayOfNulls(size)
        }
    }

}
