/*
 * Holds list ad settings; the defaults are zero interval and offset, one ad and no bucket.
 */
package app.adlog

internal data class MessageListAdDisplayConfig(
    val interval: Int = 0,
    val offset: Int = 0,
    val num: Int = 1,
    val bucketId: String? = null
) {
    override fun toString(): String {
        return "MessageListAdDisplayConfig(interval=$interval, offset=$offset, num=$num, bucketId=$bucketId)"
    }
}
