/*
 * Maps inbox tab attribute strings to tab types, each with a display name.
 */
package app.appeal

import java.io.Serializable

enum class InboxTabType(val attribute: String, val displayName: String) : Serializable {
    MAIN("main", "メイン"),
    PROMOTION("promo", "プロモーション"),
    UNDEFINED("undefined", "");

    companion object {
        /**
         * A null or unmatched attribute such as "social" yields UNDEFINED, whose display name is
         * empty.
         */
        fun fromAttribute(attribute: String?): InboxTabType {
            return values().find { it.attribute == attribute } ?: UNDEFINED
        }
    }
}
