/*
 * Applies Conscrypt's TLS extensions (session tickets and ALPN protocol lists) to SSL sockets that
 * Conscrypt created, and reads back the negotiated protocol. The companion factory lets
 * DelegatingSocketAdapter create an adapter lazily. It does so only once the Conscrypt platform is
 * available and a Conscrypt socket has been seen.
 */
package net.ralmero

import javax.net.ssl.SSLSocket

import org.conscrypt.Conscrypt

import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform

class ConscryptSocketAdapter : SocketAdapter {

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun isPlatformSupported() = ConscryptPlatform.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Returns null for a non-Conscrypt socket, which SocketAdapter treats as no protocol.
        return if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupported(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)

            // alpnProtocolNames maps the Protocol list to the ALPN name strings that Conscrypt
            // takes as an array.
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {
            override fun isSupported(sslSocket: SSLSocket): Boolean {
                return ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
        }
    }
}
