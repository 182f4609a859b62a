package app.acookie

/**
 * Expiry stored when a response carries none.
 */
internal object ExpireUtils {
    /**
     * The current time in seconds since the epoch, the unit of the stored EXPIRE: the A-Cookie
     * counts as expired from now on, so the next check requests it again.
     */
    fun getDefaultExpire(): Long = System.currentTimeMillis() / 1000
}
