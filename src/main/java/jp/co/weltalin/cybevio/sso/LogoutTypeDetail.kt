/*
 * Maps logout-detail strings to constants; fromValue scans every constant for an exact,
 * case-sensitive match and returns null when none matches.
 */
package jp.co.weltalin.cybevio.sso

enum class LogoutTypeDetail(val value: String) {
    NORMAL("normal"),
    DELETE_ID("delete_id");

    companion object {
        @JvmStatic
        fun fromValue(value: String): LogoutTypeDetail? {
            for (type in values()) {
                if (type.value == value)  return type
            }

            return null
        }
    }
}
