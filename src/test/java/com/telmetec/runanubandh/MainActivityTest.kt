package com.telmetec.runanubandh

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)!!

    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val hostLookupError = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun opensHomePageAndAsksForNotifications() {
        val activity = open()
        val webView = activity.webView()
        assertEquals(AppConfig.HOME_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.offlineView)!!.visibility)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun routesLinksByHostAndType() {
        val activity = open()
        val client = shadowOf(activity.webView()).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(activity.webView(), request("https://www.matchcenter.example/profile/7")))

        assertTrue(client.shouldOverrideUrlLoading(activity.webView(), request("https://matchcenter.example/photos/a.JPG")))
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("https://matchcenter.example/photos/a.JPG", viewer.getStringExtra(ImageViewerActivity.EXTRA_IMAGE_URL))

        for (url in listOf("https://evilmatchcenter.example/a.png", "http://matchcenter.example/page")) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView(), request(url)))
            val external = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, external.action)
            assertEquals(url, external.dataString)
        }

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        client.shouldOverrideUrlLoading(activity.webView(), request("market://details?id=x"))
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedPageShowsOfflineViewUntilRetry() {
        val activity = open()
        val client = shadowOf(activity.webView()).webViewClient
        val offline = activity.findViewById<View>(R.id.offlineView)!!
        client.onReceivedError(activity.webView(), request("https://matchcenter.example/a.css", false), hostLookupError)
        assertEquals(View.GONE, offline.visibility)

        client.onReceivedError(activity.webView(), request(AppConfig.HOME_URL), hostLookupError)
        assertEquals(View.VISIBLE, offline.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.swipeRefresh)!!.visibility)
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.retryButton)!!.performClick()
        assertEquals(View.GONE, offline.visibility)
        assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
    }

    @Test
    fun liveSupportButtonOpensLiveSupport() {
        val activity = open()
        activity.findViewById<View>(R.id.liveSupportButton)!!.performClick()
        assertEquals(LiveSupportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationTapLoadsItsUrlAndAcknowledgesOpened() {
        withServer("") { server ->
            val token = "a".repeat(32)
            fun tap(url: String) = Intent().putExtra("notification_url", url)
                .putExtra("notification_recipient_id", 12).putExtra("notification_ack_token", token)
            val controller = Robolectric.buildActivity(MainActivity::class.java, tap("https://matchcenter.example/inbox")).setup()
            assertEquals("https://matchcenter.example/inbox", shadowOf(controller.get().webView()).lastLoadedUrl)
            await { server.acknowledgements.isNotEmpty() }
            assertEquals("12:$token:opened", server.acknowledgements.single())

            controller.newIntent(tap("https://matchcenter.example/interests"))
            assertEquals("https://matchcenter.example/interests", shadowOf(controller.get().webView()).lastLoadedUrl)
            await { server.acknowledgements.size == 2 }

            // The screen is exported: a URL off the site from another app opens the home page.
            val foreign = Robolectric.buildActivity(MainActivity::class.java, tap("https://other.example/")).setup()
            assertEquals(AppConfig.HOME_URL, shadowOf(foreign.get().webView()).lastLoadedUrl)
            settle()
            assertEquals(2, server.acknowledgements.size)
        }
    }

    @Test
    fun renewalNoticeShowsBannerThatPaysAndCalls() {
        withServer("Renew by 31 December") { _ ->
            val activity = open()
            val banner = activity.findViewById<View>(R.id.renewalBanner)!!
            await { banner.visibility == View.VISIBLE }
            assertEquals("Renew by 31 December", activity.findViewById<android.widget.TextView>(R.id.renewalMessage)!!.text.toString())

            activity.findViewById<View>(R.id.renewalPayButton)!!.performClick()
            assertEquals("https://pay.example/renew", shadowOf(activity).nextStartedActivity.dataString)
            activity.findViewById<View>(R.id.renewalContactButton)!!.performClick()
            val dial = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:9876543210", dial.dataString)
        }
    }

    @Test
    fun noRenewalMessageLeavesBannerHidden() {
        withServer("") { server ->
            val activity = open()
            await { server.log.any { it.startsWith("GET /api/domain-service-status.php") } }
            settle()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.renewalBanner)!!.visibility)
        }
    }
}
