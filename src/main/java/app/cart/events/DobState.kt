/*
 * Date of birth states, each exposing mutable day, month and year strings.
 */
package app.cart.events

sealed class DobState {
    object EmptyDobState : DobState()

    /**
     * EmptyDobState overrides none of these, so it reports these defaults, while both data classes
     * replace them.
     */
    open var day = ""
    open var month = ""
    open var year = ""

    data class ChoosingDOB(
        override var day: String,
        override var month: String,
        override var year: String
    ) : DobState()

    data class DOBFinalized(
            override var day: String,
            override var month: String,
            override var year: String
    ) : DobState()
}
