package ru.mimevan.data

import de.s_2

import jd.g_2
import jd.i_2

import ru.mimevan.util.ServErrorList

@i_2(generateAdapter = true)
open class BaseResponse2 {
    /**
     * The default comes from s_2.l() and is kept when the key is absent.
     */
    @g_2(name = "errors")
    var errors = ServErrorList(s_2.l())
}
