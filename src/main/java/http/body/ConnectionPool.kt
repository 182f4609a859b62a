/*
 * Pools up to capacity instances in slots 1..capacity, with a lock-free stack of idle slot indexes
 * whose head packs a tag and a top index into one long, where index 0 means empty. fetch takes an
 * idle instance, or null when none is idle, prepares it, runs the block and then cleans it and
 * offers it back. Instances that fail preparation, or find no free slot when offered back, are
 * destroyed. drain keeps creating instances until an offer fails.
 */
package http.body

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray

abstract class ConnectionPool<T>(private val capacity: Int) {
    init {
        require(1 <= capacity && capacity < 33) {
            "The capacity must be between 1 and 32."
        }
    }

    // Upper 32 bits: modification tag, lower 32 bits: index of the first idle slot
    @Volatile
    private var head = 0L

    private val wrapIndex = capacity
    private val items = AtomicReferenceArray<T>(capacity + 1)

    /**
     * Links each idle slot to the slot below it on the stack; a 0 entry ends the chain.
     */
    private val next = IntArray(capacity + 1)

    private suspend fun acquire(): T? {
        val instance = takeIdle() ?: return null
        try {
            return prepare(instance)
        } catch (e: Throwable) {
            destroy(instance)
            throw e
        }
    }

    private fun popIndex(): Int {
        while (true) {
            val oldHead = head
            if (oldHead == 0L) {
                return 0
            }
            // The tag grows on each change, so a head that was popped and pushed back between the
            // read and the CAS still fails the compare.
            val newTag = (oldHead ushr 32) + 1L
            val oldIndex = oldHead.toInt()
            if (oldIndex == 0) {
                return 0
            }

            // For example, tag 3 with index 5 and next[5] = 2 becomes tag 4 with index 2.
            val newHead = newTag shl 32 or next[oldIndex].toLong()
            if (HEAD_UPDATER.compareAndSet(this, oldHead, newHead)) {
                return oldIndex
            }
        }
    }

    private fun pushIndex(index: Int) {
        require(index > 0) {
            "The index must be greater than 1."
        }
        while (true) {
            val oldHead = head
            // The link is written before the CAS and rewritten on every retry, because the head
            // may have moved.
            next[index] = oldHead.toInt()
            val newTag = (oldHead ushr 32) + 1L
            val newHead = newTag shl 32 or index.toLong()
            if (HEAD_UPDATER.compareAndSet(this, oldHead, newHead)) {
                return
            }
        }
    }

    private suspend fun recycle(instance: T) {
        clean(instance)
        if (!offerInstance(instance)) {
            destroy(instance)
        }
    }

    private fun takeIdle(): T? {
        val oldIndex = popIndex()
        return if (oldIndex != 0) {
            // Clearing the slot lets a later offer place an instance there again.
            items.getAndSet(oldIndex, null)
        } else null
    }

    private fun offerInstance(instance: T): Boolean {
        // Probes downward from a hash-derived slot and wraps from 1 to capacity; with capacity 4
        // and a start of 2, it tries slots 2, 1, 4, 3.
        val index = System.identityHashCode(instance) % capacity + 1
        var current = index

        repeat(capacity) {
            if (items.compareAndSet(current, null, instance)) {
                pushIndex(current)
                return true
            }
            current--
            if (current == 0) {
                current = wrapIndex
            }
        }
        return false
    }

    suspend fun <R> fetch(block: suspend (T?) -> R): R {
        val instance = acquire()
        try {
            return block.invoke(instance)
        } finally {
            if (instance != null) {
                recycle(instance)
            }
        }
    }

    fun drain() {
        while (true) {
            val instance = newInstance()
            if (!offerInstance(instance)) {
                destroy(instance)
                break
            }
        }
    }

    protected abstract suspend fun clean(instance: T)

    protected abstract fun destroy(instance: T)

    protected abstract fun newInstance(): T

    protected abstract suspend fun prepare(instance: T): T

    companion object {
        private val HEAD_UPDATER = AtomicLongFieldUpdater.newUpdater(ConnectionPool::class.java, "head")
    }
}
