/*
 * Renders a path, or "<>" when none is given.
 */
package mail.address

class OptionalPath(private val path: RoutePath?) {
    override fun toString(): String = path?.toString() ?: "<>"
}
