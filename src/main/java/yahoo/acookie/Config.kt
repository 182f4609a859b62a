package yahoo.acookie

import app.acookie.RequestQueueElement
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The queue of A-Cookie requests waiting for the one in flight to end.
 */
class Config {
    val queue: Queue<RequestQueueElement> = ConcurrentLinkedQueue()

    fun offer(element: RequestQueueElement): Boolean = queue.offer(element)

    fun poll(): RequestQueueElement? = queue.poll()
}
