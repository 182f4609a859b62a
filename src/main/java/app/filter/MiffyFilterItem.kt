/*
 * Serializable filter item whose name and bucket fall back to defaults when omitted.
 */
package app.filter

import java.io.Serializable

data class MiffyFilterItem(
    val name: String = "フィルター",
    val bucketId: String = "default"
) : Serializable {
    companion object
}
