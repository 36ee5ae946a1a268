/*
 * Constructs kg.a_2 from the private flag, then applies the declaration block.
 */
package app.modules

fun createModule(private: Boolean = false, moduleDeclaration: kg.a_2.() -> Unit): kg.a_2 {
    return kg.a_2(private).apply(moduleDeclaration)
}
