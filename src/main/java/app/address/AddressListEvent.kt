/*
 * Address-list events; the single defined event carries no data.
 */
package app.address

sealed class AddressListEvent {
    object EmptyEvent : AddressListEvent()
}
