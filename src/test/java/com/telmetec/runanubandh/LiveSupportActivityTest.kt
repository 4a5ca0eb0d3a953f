package com.telmetec.runanubandh

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveSupportActivityTest {
    @get:Rule
    val rule = ServerRule()
    private val server get() = rule.server

    private fun open() = Robolectric.buildActivity(LiveSupportActivity::class.java).setup().get()

    private fun LiveSupportActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun LiveSupportActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    private fun LiveSupportActivity.submit(name: String, mobile: String) {
        findViewById<EditText>(R.id.customerName)!!.setText(name)
        findViewById<EditText>(R.id.mobile)!!.setText(mobile)
        click(R.id.submitButton)
    }

    private fun posts(endpoint: String) = server.log.count { it.startsWith("POST /api/live-support/$endpoint") }

    @Test
    fun submitRefreshAndJoin() {
        val activity = open()
        assertEquals(7, activity.findViewById<Spinner>(R.id.supportType)!!.adapter.count)
        assertEquals(3, activity.findViewById<Spinner>(R.id.language)!!.adapter.count)

        activity.submit("Asha Patil", "98765-43210")
        await { activity.findViewById<View>(R.id.statusCard)!!.visibility == View.VISIBLE }
        val (code, request) = server.requests.entries.single()
        assertEquals("9876543210", request.getString("mobile"))
        assertEquals("app_demo", request.getString("support_type"))
        assertEquals("विनंती क्रमांक: $code", activity.text(R.id.requestCode))
        assertEquals("स्थिती: प्रलंबित", activity.text(R.id.statusText))
        assertEquals("Request $code received", ShadowToast.getTextOfLatestToast())
        val stored = activity.getSharedPreferences("live_support", Context.MODE_PRIVATE)
        assertEquals(code, stored.getString("request_code", null))
        assertEquals(request.getString("access_token"), stored.getString("access_token", null))

        server.acceptRequest(code, "https://meet.example/room-7")
        activity.click(R.id.refreshButton)
        await { activity.text(R.id.statusText) == "स्थिती: स्वीकारली" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.joinButton)!!.visibility)
        activity.click(R.id.joinButton)
        assertEquals("https://meet.example/room-7", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun cancelAndReopen() {
        val activity = open()
        activity.submit("Asha", "9876543210")
        await { activity.findViewById<View>(R.id.statusCard)!!.visibility == View.VISIBLE }
        activity.click(R.id.cancelButton)
        await { activity.text(R.id.statusText) == "स्थिती: रद्द" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cancelButton)!!.visibility)
        assertEquals("cancelled", server.requests.values.single().getString("status"))

        val reopened = open()
        assertEquals(activity.text(R.id.requestCode), reopened.text(R.id.requestCode))
        await { posts("request-status.php") == 1 }
        await { reopened.text(R.id.statusText) == "स्थिती: रद्द" }

        // A cancelled request can't be cancelled again: the server's refusal is shown.
        reopened.findViewById<View>(R.id.cancelButton)!!.visibility = View.VISIBLE
        reopened.click(R.id.cancelButton)
        await { ShadowToast.getTextOfLatestToast() == "A cancelled request can't be cancelled" }
    }

    @Test
    fun invalidFormSendsNothing() {
        val activity = open()
        activity.submit(" ", "9876543210")
        assertNotNull(activity.findViewById<EditText>(R.id.customerName)!!.error)
        activity.submit("Asha", "5876543210")
        assertNotNull(activity.findViewById<EditText>(R.id.mobile)!!.error)
        activity.click(R.id.refreshButton)
        assertEquals("सक्रिय विनंती उपलब्ध नाही.", ShadowToast.getTextOfLatestToast())
        settle()
        assertEquals(0, posts(""))
    }

    @Test
    fun callAndWhatsAppUseFetchedNumbers() {
        val activity = open()
        await { server.log.any { it.startsWith("GET /api/domain-service-status.php") } }
        settle()
        activity.click(R.id.callButton)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9876543210", dial.dataString)

        activity.findViewById<EditText>(R.id.customerName)!!.setText("Asha")
        activity.click(R.id.whatsappButton)
        val link = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("wa.me", link.host)
        assertEquals("/919122012345", link.path)
        assertTrue(link.getQueryParameter("text")!!.contains("नाव: Asha"))
    }

    @Test
    fun unreachableServerShowsConnectionErrorAndNoNumbers() {
        server.stop()
        val activity = open()
        activity.submit("Asha", "9876543210")
        await { ShadowToast.getTextOfLatestToast() == "इंटरनेट किंवा सर्व्हरशी संपर्क झाला नाही. पुन्हा प्रयत्न करा." }
        assertTrue(activity.findViewById<View>(R.id.submitButton)!!.isEnabled)
        activity.click(R.id.callButton)
        assertEquals("सपोर्ट नंबर उपलब्ध नाही.", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.whatsappButton)
        assertEquals("WhatsApp नंबर उपलब्ध नाही.", ShadowToast.getTextOfLatestToast())
    }
}
