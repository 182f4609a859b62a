/*
 * Maps a raw integer to a Provider: values 0 to 4 match the enum codes, and any other value gives
 * Undefined.
 */
package account

data class AccountType(val value: Int) {
    val provider: Provider
        get() = when (value) {
            0 -> Provider.Yahoo
            1 -> Provider.Google
            2 -> Provider.SoftBank
            3 -> Provider.Docomo
            4 -> Provider.Au
            else -> Provider.Undefined
        }

    enum class Provider(val code: Int) {
        Yahoo(0),
        Google(1),
        SoftBank(2),
        Docomo(3),
        Au(4),
        Undefined(-1)
    }
}
