/*
 * Wraps another SSLSocketFactory so that each socket it creates also lists TLS 1.2 among its
 * enabled protocols. Cipher suite queries are passed straight through to the delegate. Every
 * createSocket overload sends the delegate's socket through enableTls12 before returning it. The
 * companion object holds one X509TrustManager built from the platform default trust store.
 */
package com.ixritra.android.data.api.client

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.TlsVersion

/**
 * Adds TLS 1.2 to the enabled protocols of every socket created by the delegate.
 * @param delegate [SSLSocketFactory]
 */
class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket = enableTls12(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int): Socket = enableTls12(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket = enableTls12(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int): Socket = enableTls12(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket = enableTls12(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * Only SSLSocket instances are changed; any other Socket is returned as it is. The += appends
     * the TLS 1.2 name to the socket's current protocol array and writes the array back, without
     * checking whether it is already there.
     */
    fun enableTls12(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols += TlsVersion.TLS_1_2.javaName
        }

        return socket
    }

    companion object {
        /**
         * Built once, on first access, and then shared. Passing a null KeyStore makes the factory
         * use the default trust store. first throws NoSuchElementException if the factory returns
         * no X509TrustManager.
         */
        val trustManager: X509TrustManager by lazy {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            trustManagerFactory.trustManagers
                    .first { trustManager -> trustManager is X509TrustManager } as X509TrustManager
        }
    }
}
