package state2

interface Settings2 : Enableable {

    override var isEnabled: Boolean

    var timeout: Int

    /**
     * The number of retries each split request may make; the split operations read it and write
     * the total into timeout.
     */
    var retryCount: Int

    /**
     * Called when a split operation has ended, whether it succeeded or failed.
     */
    fun onFinished()
}
