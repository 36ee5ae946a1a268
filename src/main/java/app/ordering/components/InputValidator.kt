package app.ordering.components

/**
 * Null from validateFun means valid; resetAction is installed by InputField.
 */
class InputValidator(val validateFun: (String) -> String? = { null }) {
    var resetAction: () -> Unit = {}
}
