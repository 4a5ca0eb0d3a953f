/*
 * Turns Firebase data messages into system notifications that open MainActivity, and reports the
 * device token and each received message to the server. onMessageReceived applies its gates in
 * order: an integer recipient id, an ack token of at least 32 characters, no suspension flag, a
 * per-recipient shown flag, then notification permission. The companion sends every request as a
 * JSON POST on a background thread with the WebView's cookies. The notifications_suspended
 * preference links these calls, since unregister sets it and a successful token sync clears it.
 */
package com.telmetec.runanubandh

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.webkit.CookieManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.json.JSONObject

class VivahMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        syncToken(this, token)
    }

    override fun onMessageReceived(remote: RemoteMessage) {
        val data = remote.data
        // The recipient id doubles as the PendingIntent request code and the notification id, so a
        // later message for the same recipient replaces the earlier notification and its intent
        // extras.
        val recipientId = data["recipient_id"]?.toIntOrNull() ?: return
        val ackToken = data["ack_token"].orEmpty()
        if (ackToken.length < 32) return
        val prefs = getSharedPreferences(PREFS, MODE_PRIVATE)
        // While suspended, messages are dropped without even an acknowledgement.
        if (prefs.getBoolean("notifications_suspended", false)) return

        // The message is acknowledged before the duplicate check, so repeated deliveries are still
        // reported as app_received.
        acknowledge(this, recipientId, ackToken, "app_received")
        // Show each notification only once per recipient
        val uniqueKey = "${data["notification_id"]}:$recipientId"
        if (prefs.getBoolean("shown:$uniqueKey", false)) return
        // The message is marked shown before the permission check, so a message skipped for lack
        // of permission is never shown later.
        prefs.edit().putBoolean("shown:$uniqueKey", true).apply()
        createChannels()

        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return

        // A target_url that fails isAllowedTarget falls back to HOME_URL; the recipient id and ack
        // token travel with it as extras.
        val target = data["target_url"]?.takeIf(::isAllowedTarget) ?: AppConfig.HOME_URL
        val intent = Intent(this, MainActivity::class.java)
            .putExtra("notification_url", target)
            .putExtra("notification_recipient_id", recipientId)
            .putExtra("notification_ack_token", ackToken)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pending = PendingIntent.getActivity(this, recipientId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val title = data["title"] ?: getString(R.string.app_name)
        // The text prefers message, then body, then empty.
        val body = data["message"] ?: data["body"].orEmpty()
        val channel = channelFor(data["notification_type"].orEmpty())
        val notification = NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(recipientId, notification)
    }

    companion object {
        private const val PREFS = "notification_state"
        private const val PROFILE = "profile_updates"; private const val MESSAGES = "messages"
        private const val SUBSCRIPTION = "subscription"; private const val PROMOTIONS = "promotions"
        private const val IMPORTANT = "important_announcements"

        /**
         * Registers the token with the device id, package, app version (null if the lookup fails)
         * and OS release; only a 2xx reply clears the suspension flag.
         */
        fun syncToken(context: Context, token: String) {
            val body = JSONObject()
                .put("token", token)
                .put("device_id", stableDeviceId(context))
                .put("app_package", context.packageName)
                .put("app_version", runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull())
                .put("android_version", Build.VERSION.RELEASE)
            post(context, "/notifications/device-token.php", body) { success ->
                if (success) context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                    .putBoolean("notifications_suspended", false).apply()
            }
        }

        fun acknowledge(context: Context, recipientId: Int, ackToken: String, state: String) {
            // Bad input sends nothing: ids below 1, tokens under 32 characters, or states other
            // than app_received and opened. The reply is ignored.
            if (recipientId < 1 || ackToken.length < 32 || state !in setOf("app_received", "opened")) return
            val body = JSONObject().put("recipient_id", recipientId).put("ack_token", ackToken).put("state", state)
            post(context, "/notifications/acknowledge.php", body)
        }

        /**
         * The suspension flag is set locally before sending, so notifications stop even if the
         * request fails; onComplete runs on the main thread either way.
         */
        fun unregister(context: Context, onComplete: () -> Unit) {
            context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putBoolean("notifications_suspended", true).apply()
            val body = JSONObject()
                .put("action", "unregister")
                .put("device_id", stableDeviceId(context))
                .put("app_package", context.packageName)
            post(context, "/notifications/device-token.php", body) { onComplete() }
        }

        // Prefers ANDROID_ID, otherwise a persisted random UUID
        private fun stableDeviceId(context: Context): String {
            // Returns ANDROID_ID when present; otherwise it generates a UUID once and stores it,
            // so later calls return the same value.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?.let { return it }
            val prefs = context.getSharedPreferences(PREFS, MODE_PRIVATE)
            return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("device_id", it).apply()
            }
        }

        // Posts JSON on a background thread; the callback runs on the main thread
        private fun post(context: Context, path: String, body: JSONObject, callback: ((Boolean) -> Unit)? = null) {
            // success stays false on any exception or non-2xx code, and the outer finally still
            // posts the callback to the main looper, so a given callback receives exactly one
            // answer.
            Thread {
                var success = false
                try {
                    // Trimming the trailing slash from HOME_URL avoids a double slash before paths
                    // that start with one.
                    val url = URL(AppConfig.HOME_URL.trimEnd('/') + path)
                    val connection = (url.openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"; connectTimeout = 15_000; readTimeout = 15_000; doOutput = true
                        setRequestProperty("Content-Type", "application/json; charset=utf-8")
                        CookieManager.getInstance().getCookie(AppConfig.HOME_URL)?.let { if (it.isNotBlank()) setRequestProperty("Cookie", it) }
                    }
                    try {
                        connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                        success = connection.responseCode in 200..299
                        (if (success) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
                    } finally { connection.disconnect() }
                } catch (_: Exception) {
                } finally { callback?.let { Handler(Looper.getMainLooper()).post { it(success) } } }
            }.start()
        }

        fun isAllowedTarget(value: String?): Boolean {
            if (value == null) return false
            return try {
                val uri = Uri.parse(value)
                // Uses the same rule as the image viewer: https on ALLOWED_HOST or a subdomain.
                // Null, hostless or unparsable values return false.
                uri.scheme == "https" && (uri.host == AppConfig.ALLOWED_HOST || uri.host?.endsWith(".${AppConfig.ALLOWED_HOST}") == true)
            } catch (_: Exception) { false }
        }

        /**
         * Empty or unknown types go to the profile updates channel.
         */
        private fun channelFor(type: String): String = when (type) {
            "festival_message", "offer_notification", "promotional_message" -> PROMOTIONS
            "new_message" -> MESSAGES
            "subscription_expired", "subscription_expiring", "subscription_activated", "payment_received" -> SUBSCRIPTION
            "account_update", "profile_rejected", "registration_incomplete", "announcement" -> IMPORTANT
            else -> PROFILE
        }
    }

    private fun createChannels() {
        // Channels exist only from Android 8 on; they are created before each notification is
        // built so that its channel id resolves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        listOf(
            NotificationChannel(PROFILE, "Profile Updates", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(MESSAGES, "Messages", NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel(SUBSCRIPTION, "Subscription", NotificationManager.IMPORTANCE_HIGH),
            NotificationChannel(PROMOTIONS, "Promotions", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(IMPORTANT, "Important Announcements", NotificationManager.IMPORTANCE_HIGH),
        ).forEach(manager::createNotificationChannel)
    }
}
