/*
 * Holds a user's profile fields mapped from JSON keys; only birthday is optional.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalInfo(
  @Json(name = "user_id")
  val userId: Long,
  @Json(name = "first_name")
  val firstName: String,
  @Json(name = "last_name")
  val lastName: String,
  @Json(name = "patronymic_name")
  val patronymicName: String,
  @Json(name = "user_email")
  val email: String,
  @Json(name = "user_birthday")
  val birthday: String? = null,
  @Json(name = "user_img")
  val userImg: String
  )
{
  /**
   * Joins the last, first and patronymic names with spaces; trimEnd drops only trailing blanks, so
   * lastName "L", firstName "F" and an empty patronymic give "L F".
   */
  val fullName get(): String = "$lastName $firstName $patronymicName".trimEnd()
}
