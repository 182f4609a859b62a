/*
 * Holds two flags, enable and initialized, as a value whose equality, hashing and text form all
 * use both flags.
 */
package app.ads

class AdUser(
    val enable: Boolean,
    val initialized: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdUser) return false

        if (enable != other.enable) return false
        return initialized == other.initialized
    }

    override fun hashCode(): Int {
        // Booleans count as 1 or 0 here, so the four flag pairs hash to 0, 1, 31 and 32 and never
        // collide.
        var result = if (enable) 1 else 0
        result = 31 * result + if (initialized) 1 else 0
        return result
    }

    override fun toString(): String = "AdUser(" +
        "enable=$enable, " +
        "initialized=$initialized" +
        ")"
}
