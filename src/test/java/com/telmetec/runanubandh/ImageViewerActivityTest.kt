package com.telmetec.runanubandh

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {
    @get:Rule
    val rule = ServerRule()
    private val server get() = rule.server

    private fun open(url: String?) = Robolectric.buildActivity(
        ImageViewerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity::class.java).putExtra(ImageViewerActivity.EXTRA_IMAGE_URL, url)
    ).setup().get()

    @Test
    fun loadsTrustedImageWithTheSiteCookie() {
        CookieManager.getInstance().setCookie("https://matchcenter.example/", "session=abc")
        val activity = open("https://matchcenter.example/ic_launcher.png")
        await { activity.findViewById<View>(R.id.imageProgress)!!.visibility == View.GONE }
        assertNotNull(activity.findViewById<ImageView>(R.id.photoView)!!.drawable)
        assertEquals(listOf("GET /ic_launcher.png cookie=yes"), server.log)
        activity.findViewById<View>(R.id.btnClose)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingImageTellsLoadFailed() {
        val activity = open("https://matchcenter.example/missing.png")
        await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.image_load_failed) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageProgress)!!.visibility)
    }

    @Test
    fun blankOrOffHostUrlClosesWithoutRequest() {
        for (url in listOf(null, " ", "https://evilmatchcenter.example/a.png", "http://matchcenter.example/a.png")) {
            assertTrue(open(url).isFinishing)
        }
        settle()
        assertTrue(server.log.isEmpty())
    }
}
