package yahoo.acookie

/**
 * Holds the callbacks the A-Cookie library registers at init: a check that queues a request, and
 * the callbacks for an accepted and a rejected consent. The first start after a registration runs
 * the check once; later starts do nothing until callbacks are registered again.
 */
class Registry {
    private var onCheck: (() -> Unit)? = null
    private var onAccept: (() -> Unit)? = null
    private var onReject: (() -> Unit)? = null
    private var started = false

    @Synchronized
    fun register(onCheck: () -> Unit, onAccept: () -> Unit, onReject: () -> Unit) {
        this.onCheck = onCheck
        this.onAccept = onAccept
        this.onReject = onReject
        started = false
    }

    fun start() {
        val check = synchronized(this) {
            if (started) return
            started = true
            onCheck
        }
        check?.invoke()
    }
}
