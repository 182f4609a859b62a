/*
 * Wraps a value so that it can be taken only once; later reads return null.
 */
package jp

class Event<T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) {
            return null
        }
        // The flag is set before returning, so every later call gets null.
        hasBeenHandled = true
        return content
    }
}
