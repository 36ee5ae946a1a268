package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2

import kd.c_2

import ru.mimevan.data.AllBrandsResponse.Brand

class AllBrandsResponse_BrandJsonAdapter(moshi: v_2) : h_2<Brand>() {
  /**
   * The order here fixes the when branches below: 0 is brand_id, 1 is name, 2 is count.
   */
  private val options: m_2.b_2 = m_2.b_2.a("brand_id", "name", "count")

  private val stringAdapter: h_2<String> = moshi.f(String::class.java,
      s0_2.e(), "id")

  private val intAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType!!,
      s0_2.e(), "count")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AllBrandsResponse.Brand").append(')') }

  override fun fromJson(reader: m_2): Brand {
    var id: String? = null
    var name: String? = null
    var count: Int? = null
    reader.b()
    while (reader.k()) {
      when (reader.n0(options)) {
        -1 -> {
          reader.v0()
          reader.B0()
        }

        // Errors name both the property and the JSON key, e.g. id and "brand_id", so reported
        // names differ from the Kotlin ones.
        0 -> id = stringAdapter.fromJson(reader) ?: throw c_2.w("id", "brand_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw c_2.w("name", "name", reader)
        // A null count is rejected because the property is a non-null Int, although the adapter is
        // built for the primitive type.
        2 -> count = intAdapter.fromJson(reader) ?: throw c_2.w("count", "count", reader)
      }
    }
    reader.f()
    // All three keys are required; whichever is absent first in this order is reported.
    return Brand(
        id = id ?: throw c_2.o("id", "brand_id", reader),
        name = name ?: throw c_2.o("name", "name", reader),
        count = count ?: throw c_2.o("count", "count", reader)
    )
  }

  override fun toJson(writer: s_2, value: Brand?) {
    // Writing a null Brand throws; nullable values must go through a null-safe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.y("brand_id")
    stringAdapter.toJson(writer, value.id)
    writer.y("name")
    stringAdapter.toJson(writer, value.name)
    writer.y("count")
    intAdapter.toJson(writer, value.count)
    writer.g()
  }
}
