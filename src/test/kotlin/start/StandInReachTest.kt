package start

import http.HttpRequester
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIns

/** The app's own HTTP client reaches a stand-in by the host name it calls, over TLS with the build's certificate. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class StandInReachTest {
    @Test
    fun appClientReachesStandInByHostNameOverTls() {
        StandIns.route("static.example") { if (it.path == "/reach") StandIns.Response.text("reached ${it.url}") else null }
        val response = HttpRequester.send(RuntimeEnvironment.getApplication(), 1, "https://static.example/reach", emptyMap())
        assertEquals(200, response.statusCode)
        assertEquals("reached https://static.example/reach", response.body.trim())
    }
}
