package start

import java.lang.reflect.Method
import javax.net.ssl.HttpsURLConnection
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import standin.StandIns

/**
 * Robolectric with the stand-in servers up before the application is created. The stand-ins (and the mail library
 * they hand on to) stay outside the sandbox, so every test of the JVM talks to the same servers. The JVM's default
 * hostname verifier refuses every name; Android's checks the name against the certificate, as this one does.
 */
open class StandInRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    // Robolectric keys its cached sandboxes by the classes (not the packages) that stay out: naming the stand-ins'
    // class keeps this sandbox apart from the plain runner's, which would hold a copy of its own. Each test class
    // gets a sandbox of its own (a name of its own, of no class), as a new process of the app: a sandbox keeps the
    // app's singletons from one test class to the next.
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("standin.StandIns").doNotAcquireClass("standin.process." + method.declaringClass.name).doNotAcquirePackage("standin.").doNotAcquirePackage("com.icegreen.")
            .doNotAcquirePackage("jakarta.").doNotAcquirePackage("org.eclipse.angus.").build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
        StandIns.start()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
