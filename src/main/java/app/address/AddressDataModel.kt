/*
 * Holds one address record as an immutable value, compared by all four fields.
 */
package app.address

data class AddressDataModel(
    val uid: String,
    val addressType: Int,
    val displayName: String?,
    val mailAddress: String
)
