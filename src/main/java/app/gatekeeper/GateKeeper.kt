/*
 * Holds one named boolean flag as an immutable, comparable value.
 */
package app.gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
