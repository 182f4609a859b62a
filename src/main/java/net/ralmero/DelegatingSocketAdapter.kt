/*
 * Waits to choose a concrete SocketAdapter until a socket arrives that its factory accepts, then
 * reuses that one delegate for every later call. Until then, getSelectedProtocol returns null and
 * configureSocket does nothing.
 */
package net.ralmero

import javax.net.ssl.SSLSocket

import okhttp3.Protocol

class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {
    /**
     * Set at most once, under the lock in findDelegate, and never cleared.
     */
    private var delegate: SocketAdapter? = null

    // The delegate is created on the first socket the factory supports.
    @Synchronized
    private fun findDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.isSupported(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }

        return delegate
    }

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.isSupported(sslSocket)
    }

    /**
     * Always true, because support is checked per socket through the factory.
     */
    override fun isPlatformSupported() = true

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        findDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun isSupported(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): SocketAdapter
    }

}
