/*
 * Wraps the value a parse produced as no items, one item or many items, each readable through
 * item, items and allItems.
 */
package parser

sealed class ResultValue {
    abstract val item: Any?

    abstract val items: Collection<Any?>

    abstract val allItems: Collection<Any?>

    object Empty : ResultValue() {
        // item is an empty list rather than null, so getOrThrow on an empty success returns an
        // empty list.
        override val item: Any? = emptyList<Any?>()

        override val items: Collection<Any?> = emptyList()

        override val allItems: Collection<Any?> = emptyList()
    }

    class Single(val value: Any) : ResultValue() {
        /**
         * item is the bare value, while items and allItems each build a new one-element list on
         * every read.
         */
        override val item: Any = value

        override val items: Collection<Any?>
            get() = listOf(value)

        override val allItems: Collection<Any?>
            get() = listOf(item)
    }

    class Multiple(private val values: Collection<Any?>) : ResultValue() {
        override val item: Collection<Any?> = values

        // nested collections are flattened one level
        override val items: Collection<Any?>
            get() = values.fold(mutableListOf()) { list: MutableList<Any?>, value: Any? ->
                when (value) {
                    is Collection<*> -> list.addAll(value)
                    else -> list.add(value)
                }
                // fold needs the accumulator returned from each step. For example, the values [1,
                // [2, 3]] produce [1, 2, 3], while allItems keeps [1, [2, 3]].
                list
            }

        override val allItems: Collection<Any?> = values
    }
}
