/*
 * Item source whose default count walks the whole items sequence.
 */
package app.items

interface Countable<T> {
    val count: Int get() = items().count()
    fun items(): Sequence<T>
}
