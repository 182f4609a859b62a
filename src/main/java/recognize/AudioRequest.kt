package recognize

import java.nio.ByteBuffer

/**
 * One chunk of encoded audio sent to the recognition service.
 */
class AudioRequest(val audio: ByteBuffer)
