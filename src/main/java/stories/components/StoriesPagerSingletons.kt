/*
 * Holds one composable lambda, created through c_2.c with a fixed key, that passes an icon value
 * and the content description "close" to b1_2.b.
 */
package stories.components

import f0.b1_2
import l0.m_2
import l0.o_2
import s0.c_2

internal object StoriesPagerSingletons {

    val closeIconLambda: Function2<*, *, *> = c_2.c(1283750033, false) { composer: m_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.s()) {
            composer.C()
        } else {
            // The T call, which uses the same key and a source label, and the matching S call
            // below both run only while o_2.I() is true.
            if (o_2.I()) {
                o_2.T(
                    1283750033,
                    changed,
                    -1,
                    "ru.mimevan.presentation.stories.components.ComposableSingletons\$StoriesPagerKt.lambda-1.<anonymous> (StoriesPager.kt:206)"
                )
            }
            b1_2.b(i0.b_2.a(g0.a_2.b_2.a), "close", null, 0L, composer, 48, 12)
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
