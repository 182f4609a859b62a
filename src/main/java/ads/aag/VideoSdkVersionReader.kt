/*
 * Reads the video ads SDK version by reflection, so the SDK need not be on the classpath. It
 * returns an empty string when the class or its getName method is missing or the call fails.
 */
package ads.aag

import java.lang.reflect.InvocationTargetException

object VideoSdkVersionReader {
    /**
     * get version.
     *
     * @return return version.
     */
    @JvmStatic
    fun getSdkVersion(): String {
        var version = ""
        try {
            val versionClass =
                Class.forName("jp.co.weltalin.android.videoads.YJVideoAdSDKVersion")
            val getNameMethod = versionClass.getMethod("getName")
            // Passing a null receiver requires getName to be a static method.
            val name = getNameMethod.invoke(null)
            version = name as String
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        }
        return version
    }
}
