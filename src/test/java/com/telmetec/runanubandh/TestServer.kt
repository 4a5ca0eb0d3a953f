package com.telmetec.runanubandh

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.util.Properties

/** Starts the stub server with the site's files from the app's drawables. */
fun startServer(renewalMessage: String = "", paymentUrl: String = "https://pay.example/renew"): StubServer {
    val settings = Properties()
    settings["contact_number"] = "98765 43210"
    settings["whatsapp_number"] = "9822012345"
    settings["renewal_message"] = renewalMessage
    settings["payment_url"] = paymentUrl
    return StubServer(settings, File("src/main/res/drawable").absoluteFile.toPath()).also { it.start() }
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
