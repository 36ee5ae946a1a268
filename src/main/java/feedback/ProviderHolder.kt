/*
 * Holds a replaceable top-level callback that does nothing by default.
 */
package feedback

var provider: () -> Unit = {
}
