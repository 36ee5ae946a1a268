package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2
import jd.z_2

import kd.c_2

import ru.mimevan.data.AllBrandsResponse.Brand

class AllBrandsResponseJsonAdapter(moshi: v_2) : h_2<AllBrandsResponse>() {
  private val options: m_2.b_2 = m_2.b_2.a("brands")

  private val listOfBrandAdapter: h_2<List<Brand>> = moshi.f(z_2.j(List::class.java, Brand::class.java),
      s0_2.e(), "brands")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AllBrandsResponse").append(')') }

  override fun fromJson(reader: m_2): AllBrandsResponse {
    var brands: List<Brand>? = null
    reader.b()
    while (reader.k()) {
      // Keys are matched by position in options; index 0 is "brands", and -1 means an unknown key,
      // which is skipped.
      when (reader.n0(options)) {
        -1 -> {
          reader.v0()
          reader.B0()
        }

        // An explicit JSON null for "brands" fails here rather than leaving the list unset.
        0 -> brands = listOfBrandAdapter.fromJson(reader) ?: throw c_2.w("brands",
            "brands", reader)
      }
    }
    reader.f()
    // A missing "brands" key fails with a missing-property error; an empty array is accepted.
    return AllBrandsResponse(
        brands = brands ?: throw c_2.o("brands", "brands", reader)
    )
  }

  override fun toJson(writer: s_2, value: AllBrandsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.y("brands")
    listOfBrandAdapter.toJson(writer, value.brands)
    writer.g()
  }
}
