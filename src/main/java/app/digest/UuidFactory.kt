/*
 * Creates a new Luid whose value is a random UUID string.
 */
package app.digest

import java.util.UUID

object UuidFactory {

    @JvmStatic
    fun create(): Luid {
        val uuid: String = UUID.randomUUID().toString()
        return Luid(
            uuid
        )
    }
}
