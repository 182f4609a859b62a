/*
 * Reads and writes the accessible flag of the Java reflection members behind a callable, choosing
 * the members by the callable's type in a when whose first matching branch wins. Members that
 * resolve to null are skipped.
 */
package reflect.jvm

import dr.c_2
import dr.g_2
import dr.h_2
import dr.k_2
import gr.p0_2
import java.lang.reflect.AccessibleObject

/**
 * True unless some present member reports false, so a callable with no resolvable members reads as
 * accessible; an unlisted callable type throws UnsupportedOperationException.
 */
val c_2<*>.isAccessible: Boolean
    @JvmName("isAccessible")
    get() {
        when (this) {
            is h_2<*> -> {
                if (javaField?.isAccessible == false) return false
                if (javaGetter?.isAccessible == false) return false
                if (javaSetter?.isAccessible == false) return false
            }
            is k_2<*> -> {
                if (javaField?.isAccessible == false) return false
                if (javaGetter?.isAccessible == false) return false
            }
            is k_2.b_2<*> -> {
                if (l().javaField?.isAccessible == false) return false
                if (javaMethod?.isAccessible == false) return false
            }
            is h_2.a_2<*> -> {
                if (l().javaField?.isAccessible == false) return false
                if (javaMethod?.isAccessible == false) return false
            }
            is g_2<*> -> {
                if (javaMethod?.isAccessible == false) return false
                // The object from p0_2.b(this)?.F()?.b() is checked only when it is an
                // AccessibleObject.
                if ((p0_2.b(this)?.F()?.b() as? AccessibleObject)?.isAccessible == false) return false
                if (javaConstructor?.isAccessible == false) return false
            }
            else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
        }
        return true
    }

/**
 * Touches the same members that isAccessible reads, skipping nulls, and throws
 * UnsupportedOperationException for other callable types.
 */
public fun c_2<*>.setAccessible(value: Boolean) {
    when (this) {
        is h_2<*> -> {
            javaField?.setAccessible(value)
            javaGetter?.setAccessible(value)
            javaSetter?.setAccessible(value)
        }
        is k_2<*> -> {
            javaField?.setAccessible(value)
            javaGetter?.setAccessible(value)
        }
        is k_2.b_2<*> -> {
            l().javaField?.setAccessible(value)
            javaMethod?.setAccessible(value)
        }
        is h_2.a_2<*> -> {
            l().javaField?.setAccessible(value)
            javaMethod?.setAccessible(value)
        }
        is g_2<*> -> {
            javaMethod?.setAccessible(value)
            (p0_2.b(this)?.F()?.b() as? AccessibleObject)?.setAccessible(true)
            javaConstructor?.setAccessible(value)
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
    }
}
