package probe

import android.app.Activity
import android.content.Intent
import app.di.UseCaseProvider
import app.mail4.ReturnFlowValueController
import dagger.hilt.EntryPoints
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = start.StartApplication::class)
class ListProbeTest {
    @Test
    fun probe() {
        val app = RuntimeEnvironment.getApplication()
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        ReturnFlowValueController.saveYahooAccount("probeuser", true, accounts)
        val names = (System.getProperty("probe.classes") ?: "jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity").split(",")
        for (n in names) {
            val type = Class.forName(n) as Class<out Activity>
            try {
                Robolectric.buildActivity(type, Intent(app, type)).setup()
                println("PROBE OK $n")
            } catch (t: Throwable) {
                println("PROBE FAIL $n")
                t.printStackTrace(System.out)
            }
        }
    }
}
