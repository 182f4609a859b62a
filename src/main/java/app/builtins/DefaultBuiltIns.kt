/*
 * Builds with a fixed name and calls f(false) at construction only when the flag is true; instance
 * uses the default true.
 */
package app.builtins

class DefaultBuiltIns(isAdditionalBuiltInsFeatureSupported: Boolean = true) : jr.h_2(
    ct.f_2("DefaultBuiltIns")) {
    init {
        if (isAdditionalBuiltInsFeatureSupported) {
            f(false)
        }
    }

    companion object {
        val instance = DefaultBuiltIns()
    }
}
