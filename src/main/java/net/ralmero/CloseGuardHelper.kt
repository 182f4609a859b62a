/*
 * Reaches the platform CloseGuard class through reflection, so a resource can take a guard when it
 * opens and ask that guard for a leak warning later. create resolves the three methods once. open
 * returns a guard instance, which the caller must keep and later pass to warnIfOpen.
 */
package net.ralmero

import java.lang.reflect.Method

/** Guard against resource leaks. */
class CloseGuardHelper(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {
    /**
     * Returns null when the lookup in create failed or any invoke throws, so callers must accept a
     * null guard.
     */
    fun open(closer: String): Any? {
        if (getMethod == null) {
            return null
        }

        return try {
            val closeGuardInstance = getMethod.invoke(null)
            openMethod!!.invoke(closeGuardInstance, closer)
            closeGuardInstance
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true only when warnIfOpen was invoked without an exception; a null guard gives
     * false.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var reported = false
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                reported = true
            } catch (ignored: Exception) {
            }

        }
        return reported
    }

    companion object {
        fun create(): CloseGuardHelper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            // A missing class or method resets all three to null, so the null check on getMethod
            // in open also covers the other two.
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardHelper(
                getMethod,
                openMethod,
                warnIfOpenMethod)
        }
    }

}
