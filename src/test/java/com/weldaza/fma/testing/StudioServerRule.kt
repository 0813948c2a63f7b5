package com.weldaza.fma.testing

import com.weldaza.fma.core.di.BASE_URL_PROPERTY
import org.junit.rules.ExternalResource
import java.net.ServerSocket
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import stubserver.StudioServer

/**
 * Starts the stub server on a free port for one test, points the app's base URL setting at it,
 * and stops Koin afterwards (Robolectric makes a new Application, and so a new Koin, per test).
 */
class StudioServerRule : ExternalResource() {
    lateinit var server: StudioServer

    override fun before() {
        server = StudioServer().start()
        // GlobalContext.get() throws unless Koin has already started, so the test Application must
        // start Koin before this rule runs.
        GlobalContext.get().setProperty(BASE_URL_PROPERTY, server.url)
    }

    override fun after() {
        server.stop()
        // startKoin throws if Koin is still running, so the next test's Application needs this
        // stop.
        stopKoin()
    }

    /** Points the app at a port where nothing listens, so every call fails as with no network. */
    fun pointAtClosedPort() {
        // Port 0 asks for a free port, and the socket is closed at once, so nothing listens there
        // afterwards.
        val port = ServerSocket(0).use { it.localPort }
        GlobalContext.get().setProperty(BASE_URL_PROPERTY, "http://localhost:$port/")
    }

    /**
     * Called while the test holds the server: lets it answer the waiting calls between runs of the
     * main looper until [condition] holds; calls made meanwhile wait at the server.
     */
    fun answerUntil(condition: () -> Boolean) = synchronized(server) {
        // Object.wait gives up the lock on server for up to 10 ms, so threads that synchronize on
        // it can answer. Any has no wait, hence the cast.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        waitFor { condition().also { if (!it) (server as Object).wait(10) } }
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()
}
