package com.telmetec.runanubandh

import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.util.Properties

/**
 * The start command (see README.md), not a test: launches the app as the launcher does, with the
 * stub server running on its settings in stubs/server.properties, and prints the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val settings = Properties().apply { File("stubs/server.properties").reader().use(::load) }
        val server = StubServer(settings, File("src/main/res/drawable").toPath().toAbsolutePath())
        server.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            val banner = activity.findViewById<View>(R.id.renewalBanner)!!
            for (i in 1..50) {
                shadowOf(Looper.getMainLooper()).idle()
                if (banner.visibility == View.VISIBLE) break
                Thread.sleep(100)
            }
            println("Title: ${activity.title}")
            println("Loaded: ${shadowOf(activity.findViewById<android.webkit.WebView>(R.id.webView)!!).lastLoadedUrl}")
            for ((name, id) in listOf("renewalBanner" to R.id.renewalBanner, "liveSupportButton" to R.id.liveSupportButton,
                    "progressBar" to R.id.progressBar, "offlineView" to R.id.offlineView, "webView" to R.id.webView)) {
                println("$name: ${if (activity.findViewById<View>(id)!!.isShown) "visible" else "hidden"}")
            }
            println("Banner: ${activity.findViewById<android.widget.TextView>(R.id.renewalMessage)!!.text}")
        } finally {
            server.stop()
        }
    }
}
