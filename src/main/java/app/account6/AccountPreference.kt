package app.account6

/**
 * Mutable entity form of an account preference; every field starts null.
 */
class AccountPreference {
    var accountName: String? = null
    var key: String? = null
    var mode: String? = null
    var status: String? = null
    var option: String? = null
    var state: String? = null
    var value: String? = null
}
