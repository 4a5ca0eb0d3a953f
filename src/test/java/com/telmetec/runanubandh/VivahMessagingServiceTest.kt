package com.telmetec.runanubandh

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VivahMessagingServiceTest {
    private val token = "t".repeat(40)

    @get:Rule
    val rule = ServerRule()
    private val server get() = rule.server
    private lateinit var service: VivahMessagingService

    @Before
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service = Robolectric.setupService(VivahMessagingService::class.java)
    }

    private fun receive(vararg extra: Pair<String, String>) = service.onMessageReceived(RemoteMessage(mapOf(
        "notification_id" to "5", "recipient_id" to "21", "ack_token" to token, "title" to "New interest",
        "message" to "Someone liked your profile", "notification_type" to "new_message"
    ) + extra))

    private fun notifications() = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun messageIsAcknowledgedAndShownOnce() {
        receive("target_url" to "https://matchcenter.example/inbox")
        receive("target_url" to "https://matchcenter.example/inbox")
        await { server.acknowledgements.size == 2 }
        assertEquals("21:$token:app_received", server.acknowledgements[0])
        val notification = notifications().single()
        assertEquals("messages", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("https://matchcenter.example/inbox", intent.getStringExtra("notification_url"))
        assertEquals(21, intent.getIntExtra("notification_recipient_id", 0))
        assertEquals(token, intent.getStringExtra("notification_ack_token"))
    }

    @Test
    fun offHostTargetFallsBackToHomePage() {
        receive("notification_id" to "6", "target_url" to "https://evilmatchcenter.example/", "notification_type" to "payment_received")
        val notification = notifications().single()
        assertEquals("subscription", notification.channelId)
        assertEquals(AppConfig.HOME_URL, shadowOf(notification.contentIntent).savedIntent.getStringExtra("notification_url"))
        await { server.acknowledgements.isNotEmpty() }
    }

    @Test
    fun badMessagesShowAndSendNothing() {
        receive("ack_token" to "short")
        receive("recipient_id" to "")
        settle()
        assertTrue(notifications().isEmpty())
        assertTrue(server.acknowledgements.isEmpty())
    }

    @Test
    fun unregisterSuspendsUntilServerAcceptsANewToken() {
        val prefs = service.getSharedPreferences("notification_state", Context.MODE_PRIVATE)
        service.onNewToken("token-1")
        await { server.deviceTokens.containsValue("token-1") }
        settle()

        var completed = false
        VivahMessagingService.unregister(service) { completed = true }
        assertTrue(prefs.getBoolean("notifications_suspended", false))
        await { completed }
        assertTrue(server.deviceTokens.isEmpty())
        receive()
        assertTrue(notifications().isEmpty())

        service.onNewToken("token-2")
        await { !prefs.getBoolean("notifications_suspended", true) }
        assertEquals("token-2", server.deviceTokens.values.single())
        receive()
        assertEquals(1, notifications().size)
        await { server.acknowledgements.size == 1 }
    }

    @Test
    fun unregisterCompletesWhenServerIsDown() {
        server.stop()
        var completed = false
        VivahMessagingService.unregister(service) { completed = true }
        await { completed }
    }

    @Test
    fun acknowledgeSendsOnlyValidStates() {
        VivahMessagingService.acknowledge(service, 0, token, "opened")
        VivahMessagingService.acknowledge(service, 3, "short", "opened")
        VivahMessagingService.acknowledge(service, 3, token, "dismissed")
        VivahMessagingService.acknowledge(service, 3, token, "opened")
        await { server.acknowledgements.isNotEmpty() }
        settle()
        assertEquals(listOf("3:$token:opened"), server.acknowledgements)
    }
}
