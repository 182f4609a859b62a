/*
 * Declares a factory for package fragment providers and finds one implementation through
 * ServiceLoader, taking the first registered provider. The lookup runs lazily on first access of
 * instance, and under PUBLICATION concurrent threads may each run it but all see one stored
 * result.
 */
package app.builtins

import java.util.ServiceLoader
import kotlin.LazyThreadSafetyMode.PUBLICATION

interface BuiltInsLoader {
    fun createPackageFragmentProvider(
        storageManager: ct.n_2,
        moduleDescriptor: mr.h0_2,
        classDescriptors3: Iterable<or.b_2>,
        platformDependentDeclarationFilter: or.c_2,
        additionalClassPartsProvider: or.a_2,
        isAdditionalBuiltInsFeatureSupported: Boolean,
    ): mr.m0_2

    companion object Default {
        val instance: BuiltInsLoader by lazy(PUBLICATION) {
            // With no provider registered, each access throws IllegalStateException, since a
            // failed lazy initializer is not cached.
            ServiceLoader.load(BuiltInsLoader::class.java, BuiltInsLoader::class.java.classLoader).firstOrNull()
                ?: error("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
        }
    }
}
