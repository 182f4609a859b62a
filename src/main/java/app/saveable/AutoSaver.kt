/*
 * autoSaver builds a Saver from two lambdas: save runs onSave inside the SaverScope, and restore
 * runs onRestore. getAnySaver hands out one shared saver that returns every value unchanged in
 * both directions.
 */
package app.saveable

fun <Original : Any, Saveable : Any> autoSaver(
    onSave: SaverScope.(Original) -> Saveable,
    onRestore: (Saveable) -> Original,
): Saver<Original, Saveable> = object : Saver<Original, Saveable> {
    override fun SaverScope.save(value: Original): Saveable = onSave(value)

    override fun restore(value: Saveable): Original = onRestore(value)
}

/**
 * The cast holds because this saver returns its argument as is, so whatever T goes in comes back
 * out, and erased generics leave nothing to check at the cast.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> getAnySaver(): Saver<T, Any> = anySaver as Saver<T, Any>

private val anySaver: Saver<Any, Any> = autoSaver(
    onSave = { it },
    onRestore = { it },
)
