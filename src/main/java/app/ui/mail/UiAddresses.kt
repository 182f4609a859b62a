/*
 * Maps each address model to a UiAddress, and a null list to an empty list.
 */
package app.ui.mail

import app.address.AddressDataModel

fun List<AddressDataModel>?.toUiAddresses() = this?.map {
    UiAddress(it.displayName, it.mailAddress)
} ?: emptyList()
