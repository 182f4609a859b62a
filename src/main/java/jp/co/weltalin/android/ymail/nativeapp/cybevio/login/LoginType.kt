/*
 * Maps the integer login types 0, 1 and 2 to singleton objects and back.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

sealed class LoginType(val type: Int) {
    object LoginTypeDefault : LoginType(0)
    object LoginTypeAuto : LoginType(1)
    object LoginTypeSwitch : LoginType(2)
    companion object {
        /**
         * Any other value, such as 3, throws IllegalStateException.
         */
        fun fromValue(value: Int): LoginType = when (value) {
            0 -> LoginTypeDefault
            1 -> LoginTypeAuto
            2 -> LoginTypeSwitch
            else -> throw IllegalStateException("type not found")
        }
    }
}
