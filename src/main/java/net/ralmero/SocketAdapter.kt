package net.ralmero

import javax.net.ssl.SSLSocket

import okhttp3.Protocol

/** Adapter class for TLS extensions. */
interface SocketAdapter {

    /** Whether this adapter is available for the SSL socket. */
    fun isSupported(sslSocket: SSLSocket): Boolean

    /** Whether the platform supports this adapter. */
    fun isPlatformSupported(): Boolean

    /** Returns the negotiated protocol, or null for no protocol. */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    /**
     * Configures the socket with the given application protocols.
     */
    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
