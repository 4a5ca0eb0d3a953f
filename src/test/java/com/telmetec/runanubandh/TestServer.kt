package com.telmetec.runanubandh

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.util.Properties

/** Starts the stub server with the site's files from the app's drawables. */
private fun startServer(renewalMessage: String = ""): StubServer {
    val settings = Properties()
    settings["contact_number"] = "98765 43210"
    settings["whatsapp_number"] = "9122012345"
    settings["renewal_message"] = renewalMessage
    settings["payment_url"] = "https://pay.example/renew"
    return StubServer(settings, File("src/main/res/drawable").absoluteFile.toPath()).also { it.start() }
}

/** Runs test with the stub server, stopped after it. */
fun withServer(renewalMessage: String, test: (StubServer) -> Unit) {
    val server = startServer(renewalMessage)
    try {
        test(server)
    } finally {
        server.stop()
    }
}

/** Runs the stub server around each test of a class. */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = startServer()
    }

    override fun after() {
        server.stop()
    }
}

/** Runs the main looper until the app's background work makes condition true. */
fun await(condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Gives the app's background threads time to do what they would, then runs the main looper. */
fun settle() {
    Thread.sleep(500)
    shadowOf(Looper.getMainLooper()).idle()
}
