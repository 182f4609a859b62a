package state2

interface Settings2 : Enableable {

    override var isEnabled: Boolean

    var timeout: Int

    /**
     * Retry count is write-only through this interface; no getter is exposed.
     */
    fun setRetryCount(retryCount: Int)
}
