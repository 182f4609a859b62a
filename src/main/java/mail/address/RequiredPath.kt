/*
 * Wraps a route path that must be present and renders it unchanged.
 */
package mail.address

class RequiredPath(private val path: RoutePath) {
    override fun toString(): String = path.toString()
}
