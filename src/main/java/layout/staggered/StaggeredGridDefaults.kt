package layout.staggered

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import layout.staggered.c0_2

/**
 * Adds a single item; key, span and content type default to null.
 */
fun c0_2.addItem(
    key: Any? = null,
    span: Function1<*, *>? = null,
    contentType: Any? = null,
    content: qe.n_2
) {
    // Arguments go unchanged to c(); the defaults apply only when the caller omits them.
    c(key, span, contentType, content)
}

/**
 * Adds [count] items; key and span default to null, the content type to null for every index.
 */
fun c0_2.addItems(
    count: Int,
    key: ((index: Int) -> Any)? = null,
    span: Function2<*, *, *>? = null,
    contentType: (index: Int) -> Any? = { null },
    itemContent: qe.o_2
) {
    // contentType defaults to a function returning null rather than to null.
    d(count, key, span, contentType, itemContent)
}
