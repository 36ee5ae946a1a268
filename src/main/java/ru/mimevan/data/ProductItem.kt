package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductItem(
  val tovar_id: Long,
  val defective_id: Long,// id брака (-0)
  var color_id: Long, //id цвета
  val komplekt_of: Long, //id шасси(оригинальна)(0)
  var cnt: Int, //количество
  var size_id: Long, //id размера(0)
  val add_time: Long
){
  companion object{
    /**
     * cnt and add_time are always 0 here.
     */
    fun create(id: Long, colorId: Long = 0L, sizeId: Long = 0L, chassisId: Long = 0L, defectiveId: Long = 0L): ProductItem {
      return ProductItem(id, defectiveId, colorId, chassisId, 0, sizeId, 0)
    }
  }
}
