/*
 * Makes one default Gson on the first gson() call and returns that instance afterwards.
 */
package json

import com.google.gson.Gson

/**
 * The one Gson instance shared by the Gson-mapped API models, such as the nested blocks of the
 * detailed product.
 */
object GsonHolder {

    private val gson: Gson by lazy { Gson() }

    fun gson(): Gson = gson
}
