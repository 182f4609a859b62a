/*
 * Runs a voice-search session end to end and checks the Speex encoder on empty and non-empty
 * input. The session case grants the microphone permission, sets the phrase to be heard, starts
 * the session, and polls the main looper until a callback fires.
 */
package speech.recognition

import android.Manifest
import android.os.Looper
import audio.AudioConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StandInRunner
import start.StartApplication
import voice.screen.AppData
import voice.screen.DefaultRecognizerFactory

@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class VoiceSessionTest {
    /** Voice search's session as the voice screen makes it: the microphone's audio, encoded, to the speech API. */
    @Test
    fun whatIsSaidComesBackAsTheFinalResult() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        standin.other.Speech.say("会議")
        val session = DefaultRecognizerFactory().createScreen(app, AppData("Mail", "5.3.23"), AudioConfig())
        val events = mutableListOf<String>()
        // Each callback adds one line, so an error or finish before the result fails the assertion
        // and shows its cause.
        session.callback = object : RecognizerListener {
            override fun onResult(result: RecognizeResult) { events += "result ${result.result}" }
            override fun onError(exception: RecognizerException) { events += "error ${exception.cause?.stackTraceToString()}" }
            override fun onFinish() { events += "finish" }
        }
        session.start()
        // Polls up to 100 times at 100 ms each, about ten seconds, idling the main looper so
        // posted callbacks run.
        for (i in 0 until 100) {
            if (events.isNotEmpty()) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("result 会議"), events)
    }

    /** A microphone read with no audio yet (as a session's first read may be) encodes to nothing; it failed the session. */
    @Test
    fun anEmptyReadEncodesToNothing() {
        val encoder = audio.encode.SpeexEncoder(app.audio.SampleRate.SampleRate16000, app.audio.SampleBit.SampleBit16)
        // Zero input bytes give zero output, while 3200 bytes, or 1600 16-bit samples, give some
        // output.
        assertEquals(0, encoder.encode(java.nio.ByteBuffer.allocateDirect(0)).remaining())
        assertEquals(true, encoder.encode(java.nio.ByteBuffer.allocateDirect(3200)).hasRemaining())
    }
}
