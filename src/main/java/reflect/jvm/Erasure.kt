package reflect.jvm

import dr.d_2
import dr.e_2
import dr.o_2
import dr.p_2
import gr.e0_2
import gr.h0_2
import mr.f_2

/**
 * A class erases to itself, a type parameter to its chosen upper bound; any other classifier
 * throws h0_2.
 */
public val e_2.jvmErasure: d_2<*>
    @JvmName("getJvmErasure")
    get() = when (this) {
        is d_2<*> -> this
        is p_2 -> {
            // Prefer an upper bound whose classifier is a class that is neither an interface nor an
            // annotation; otherwise the first upper bound is used.
            val representative = upperBounds.firstOrNull {
                ((it as e0_2).k().N0().r() as? mr.e_2)?.let { superclass ->
                    superclass.g() != f_2.INTERFACE && superclass.g() != f_2.ANNOTATION_CLASS
                } == true
            } ?: upperBounds.firstOrNull()

            // A type parameter with no upper bounds erases to Any.
            representative?.jvmErasureOfType() ?: Any::class
        }
        else -> throw h0_2("Cannot calculate JVM erasure for type: $this")
    }

/**
 * Throws h0_2 when c() is null.
 */
public fun o_2.jvmErasureOfType(): d_2<*> {
    return c()?.jvmErasure ?: throw h0_2("Cannot calculate JVM erasure for type: $this")
}
