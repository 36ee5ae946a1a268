package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2

import kd.c_2

import ru.mimevan.util.ServErrorList

class BaseResponse2JsonAdapter(moshi: v_2) : h_2<BaseResponse2>() {
  private val options: m_2.b_2 = m_2.b_2.a("errors")

  private val servErrorListAdapter: h_2<ServErrorList> = moshi.f(ServErrorList::class.java,
      s0_2.e(), "errors")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BaseResponse2").append(')') }

  override fun fromJson(reader: m_2): BaseResponse2 {
    var errors: ServErrorList? = null
    reader.b()
    while (reader.k()) {
      when (reader.n0(options)) {
        -1 -> {
          reader.v0()
          reader.B0()
        }

        // An explicit null for "errors" throws, unlike a missing key, which keeps the default.
        0 -> errors = servErrorListAdapter.fromJson(reader) ?: throw c_2.w("errors", "errors",
            reader)
      }
    }
    reader.f()
    // The instance is built first and then overwritten, so an absent key leaves the constructor's
    // default list in place.
    return BaseResponse2().apply {
      this.errors = errors ?: this.errors
    }
  }

  override fun toJson(writer: s_2, value: BaseResponse2?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.y("errors")
    servErrorListAdapter.toJson(writer, value.errors)
    writer.g()
  }
}
