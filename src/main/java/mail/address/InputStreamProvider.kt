package mail.address

import java.io.InputStream

interface InputStreamProvider {
    fun openStreams(): List<InputStream>
}
