/*
 * Exposes a list of already-open input streams to whoever consumes them.
 */
package mail.address

import java.io.InputStream

interface InputStreamProvider {
    val openStreams: List<InputStream>
}
