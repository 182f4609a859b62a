/*
 * Wraps the list of c_2 values from compute, obtained through the storageManager b delegate, and
 * serves isEmpty and iteration from it.
 */
package annotations

import ct.getValue
import ct.n_2
import nr.c_2
import nr.g_2

open class LazyAnnotations(
    storageManager: n_2,
    compute: () -> List<c_2>
) : g_2 {
    private val annotations by storageManager.b(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator() = annotations.iterator()
}
