/*
 * Names three version states, each with a numeric code readable only inside the enum.
 */
package app.mail.settings

import java.io.Serializable

enum class VersionState(private val version: Int) : Serializable {
    /**
     * 未定義のバージョン
     */
    UNDEFINED(-1),
    /**
     * 旧バージョン
     */
    OLD(1),
    /**
     * 新バージョン
     */
    NEW(2)
}
