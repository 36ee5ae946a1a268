package ru.mimevan.data

import jd.g_2
import jd.i_2

@i_2(generateAdapter = true)
data class AllBrandsResponse(val brands: List<Brand>) {

    @i_2(generateAdapter = true)
    data class Brand(

        @g_2(name = "brand_id") val id: String,

        @g_2(name = "name") val name: String,

        @g_2(name = "count") val count: Int
    )
}
