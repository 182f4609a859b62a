package start

import android.os.ParcelFileDescriptor
import java.io.File
import java.io.IOException
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowParcelFileDescriptor

/**
 * The host's pipe (`ParcelFileDescriptor.createPipe`): Robolectric's is a plain temporary file, whose reader meets
 * its end at once while the writer, on another thread, is still to write (a content provider that fills a pipe
 * hands back nothing). Here it is a named pipe of this machine: its reader waits for the writer's bytes and reads
 * to the end once the writer closes, as on Android.
 */
@Implements(ParcelFileDescriptor::class)
class ShadowPipe : ShadowParcelFileDescriptor() {
    companion object {
        // Under its own name: the shadow it extends has a createPipe of the same signature.
        @JvmStatic @Implementation(methodName = "createPipe")
        fun pipe(): Array<ParcelFileDescriptor> {
            val fifo = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(), UUID.randomUUID().toString())
            if (ProcessBuilder("mkfifo", fifo.path).start().waitFor() != 0) throw IOException("mkfifo failed: $fifo")
            // The writing end first: it opens read-write, which waits for no reader; the reading end then finds it.
            val write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE)
            val read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY)
            fifo.delete()
            return arrayOf(read, write)
        }
    }
}
