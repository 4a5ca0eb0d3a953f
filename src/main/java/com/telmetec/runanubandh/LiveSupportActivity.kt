/*
 * Runs a screen where a user files a help or live demo request with a remote service and then
 * follows it. createRequest posts the form through request, which does the network work on a
 * background thread and passes a successful JSON reply to a callback on the main thread. The
 * reply's request code and access token are saved in the live_support preferences, and
 * ownedPayload reads them back for status and cancel calls, also after a restart through
 * restoreRequest. renderStatus draws each result, and fetchContactDetails fills the call and
 * WhatsApp numbers independently.
 */
package com.telmetec.runanubandh

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telmetec.runanubandh.databinding.ActivityLiveSupportBinding
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class LiveSupportActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLiveSupportBinding
    private val preferences by lazy { getSharedPreferences("live_support", MODE_PRIVATE) }
    /**
     * Digits-only numbers, set by fetchContactDetails or by a create reply; while empty,
     * dialSupport and openWhatsApp show a toast instead of opening anything.
     */
    private var contactNumber = ""
    private var whatsappNumber = ""
    /**
     * Set by every renderStatus call, so a render with an empty URL clears it; the join button
     * opens whatever it holds.
     */
    private var meetingUrl = ""

    /**
     * Indexed by the spinner's selected position, so it must keep the same order and length as
     * supportLabels or the wrong value is sent.
     */
    private val supportValues = listOf("app_demo", "login_help", "registration_help", "payment_help", "profile_help", "technical_problem", "other")
    private val supportLabels = listOf("App Demo", "Login Help", "Registration Help", "Payment Help", "Profile/Biodata Help", "Technical Problem", "Other")
    /**
     * Matches, by position, the language labels set on the second spinner in onCreate.
     */
    private val languageValues = listOf("marathi", "hindi", "english")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopSafeArea(binding.root)
        title = "मदत व लाईव्ह डेमो"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.supportType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, supportLabels)
        binding.language.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOf("मराठी", "हिंदी", "English"))

        binding.submitButton.setOnClickListener { createRequest() }
        binding.refreshButton.setOnClickListener { statusRequest() }
        binding.cancelButton.setOnClickListener { cancelRequest() }
        binding.callButton.setOnClickListener { dialSupport() }
        binding.whatsappButton.setOnClickListener { openWhatsApp() }
        binding.joinButton.setOnClickListener { openExternal(meetingUrl) }

        // Shows a saved request at once and refreshes it; the contact fetch runs on its own
        // thread, so the two finish in any order.
        restoreRequest()
        fetchContactDetails()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun createRequest() {
        val name = binding.customerName.text.toString().trim()
        // Non-digits are stripped before validation, so "98765 43210" becomes 9876543210.
        val mobile = binding.mobile.text.toString().filter { it.isDigit() }
        if (name.isBlank()) {
            binding.customerName.error = "नाव आवश्यक आहे"
            return
        }
        // Exactly ten digits starting with 6 to 9; a number typed with a leading 91 becomes twelve
        // digits and is rejected.
        if (!Regex("^[6-9]\\d{9}$").matches(mobile)) {
            binding.mobile.error = "वैध मोबाईल नंबर द्या"
            return
        }

        val payload = JSONObject()
            .put("customer_name", name)
            .put("mobile", mobile)
            .put("member_id", binding.memberId.text.toString().trim())
            .put("domain_name", "matchmaking-center.example")
            .put("app_name", "नमुना विवाह केंद्र")
            .put("support_type", supportValues[binding.supportType.selectedItemPosition])
            .put("preferred_language", languageValues[binding.language.selectedItemPosition])
            .put("message", binding.message.text.toString().trim())

        request("create-request.php", payload) { json ->
            val data = json.optJSONObject("data") ?: JSONObject()
            val code = data.optString("request_code")
            val token = data.optString("access_token")
            // The token is kept only at exactly 64 characters, the same length ownedPayload
            // demands; with a code but no valid token, refresh and cancel refuse to send.
            if (code.isNotBlank()) preferences.edit().putString("request_code", code).apply()
            if (token.length == 64) preferences.edit().putString("access_token", token).apply()
            // The current value is the fallback, so a reply without these keys keeps numbers
            // already fetched.
            contactNumber = data.optString("contact_number", contactNumber).filter { it.isDigit() }
            whatsappNumber = data.optString("whatsapp_number", whatsappNumber).filter { it.isDigit() }
            // A blank code in the reply makes renderStatus return early, so the status card stays
            // as it was.
            renderStatus(code, data.optString("status", "pending"), "")
            Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show()
        }
    }

    private fun statusRequest() {
        val owned = ownedPayload() ?: return
        request("request-status.php", owned) { json ->
            val data = json.optJSONObject("data") ?: JSONObject()
            // Only the status call passes a meeting URL, so the join button can only appear after
            // a refresh.
            renderStatus(
                data.optString("request_code"),
                data.optString("status"),
                data.optString("meeting_url")
            )
        }
    }

    private fun cancelRequest() {
        val owned = ownedPayload() ?: return
        request("cancel-request.php", owned) { json ->
            renderStatus(preferences.getString("request_code", "") ?: "", "cancelled", "")
            Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show()
        }
    }

    // A stored request is only usable with its code and a 64-character access token.
    private fun ownedPayload(): JSONObject? {
        val code = preferences.getString("request_code", "") ?: ""
        val token = preferences.getString("access_token", "") ?: ""
        if (code.isBlank() || token.length != 64) {
            Toast.makeText(this, "सक्रिय विनंती उपलब्ध नाही.", Toast.LENGTH_LONG).show()
            return null
        }
        return JSONObject().put("request_code", code).put("access_token", token)
    }

    private fun restoreRequest() {
        val code = preferences.getString("request_code", "") ?: ""
        if (code.isNotBlank()) {
            // Displays "pending" as a placeholder until the status reply replaces it; if the token
            // is missing, statusRequest shows a toast instead.
            renderStatus(code, "pending", "")
            statusRequest()
        }
    }

    private fun renderStatus(code: String, status: String, url: String) {
        // Without a code nothing is changed, including meetingUrl and button visibility.
        if (code.isBlank()) return
        meetingUrl = url
        binding.statusCard.visibility = View.VISIBLE
        binding.requestCode.text = "विनंती क्रमांक: $code"
        val labels = mapOf("pending" to "प्रलंबित", "accepted" to "स्वीकारली", "in_progress" to "सपोर्ट सुरू", "completed" to "पूर्ण", "cancelled" to "रद्द", "rejected" to "नाकारली")
        // A status not in the map is shown as the raw server string.
        binding.statusText.text = "स्थिती: ${labels[status] ?: status}"
        // Only an https URL shows the join button; an http or empty URL hides it.
        binding.joinButton.visibility = if (url.startsWith("https://")) View.VISIBLE else View.GONE
        // Cancelling is offered only while the request is pending or accepted.
        binding.cancelButton.visibility = if (status in listOf("pending", "accepted")) View.VISIBLE else View.GONE
    }

    private fun request(endpoint: String, payload: JSONObject, success: (JSONObject) -> Unit) {
        // Disables submit and refresh until the reply or failure is handled on the main thread.
        setLoading(true)
        // The blocking HTTP call runs off the main thread; views are touched only inside
        // runOnUiThread.
        Thread {
            try {
                val connection = (URL("https://matchmaking-center.example/api/live-support/$endpoint").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 15000
                    readTimeout = 20000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("Accept", "application/json")
                }
                val json = try {
                    connection.outputStream.use { it.write(payload.toString().toByteArray()) }
                    // For a non-2xx code the error body is read, so a JSON error message from the
                    // server can reach the toast below.
                    val body = (if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)
                        .bufferedReader().use { it.readText() }
                    // A body that is not JSON throws here and ends in the generic connection
                    // toast.
                    JSONObject(body)
                } finally {
                    connection.disconnect()
                }
                runOnUiThread {
                    setLoading(false)
                    // A missing success field counts as false, so the server's message, or a
                    // default, is shown instead.
                    if (json.optBoolean("success")) success(json)
                    else Toast.makeText(this, json.optString("message", "कृपया पुन्हा प्रयत्न करा."), Toast.LENGTH_LONG).show()
                }
            } catch (_: Exception) {
                // Any exception, from connecting, reading or parsing, lands here and re-enables
                // the buttons.
                runOnUiThread {
                    setLoading(false)
                    Toast.makeText(this, "इंटरनेट किंवा सर्व्हरशी संपर्क झाला नाही. पुन्हा प्रयत्न करा.", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    private fun fetchContactDetails() {
        Thread {
            try {
                val encodedDomain = URLEncoder.encode("matchmaking-center.example", "UTF-8")
                // A GET request carrying the app's package name and the domain as URL-encoded
                // query values.
                val url = URL("https://matchmaking-center.example/api/domain-service-status.php?package_name=${URLEncoder.encode(packageName, "UTF-8")}&domain_name=$encodedDomain")
                val connection = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = 10000
                    readTimeout = 10000
                }
                val json = try {
                    // Only the success stream is read; an error response throws, and the empty
                    // catch below drops it.
                    JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                } finally {
                    connection.disconnect()
                }
                // Any failure is ignored, leaving the numbers empty. dialSupport and openWhatsApp
                // then report that no number is available. The numbers are set on the main thread,
                // which reads them.
                runOnUiThread {
                    contactNumber = json.optString("contact_number").filter { it.isDigit() }
                    // When the reply has no WhatsApp number, the contact number just parsed is
                    // used.
                    whatsappNumber = json.optString("whatsapp_number", contactNumber).filter { it.isDigit() }
                }
            } catch (_: Exception) {
            }
        }.start()
    }

    private fun dialSupport() {
        if (contactNumber.isBlank()) {
            Toast.makeText(this, "सपोर्ट नंबर उपलब्ध नाही.", Toast.LENGTH_LONG).show()
            return
        }
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$contactNumber")))
    }

    private fun openWhatsApp() {
        // Falls back to the call number when no separate WhatsApp number is known.
        val phone = whatsappNumber.ifBlank { contactNumber }
        if (phone.isBlank()) {
            Toast.makeText(this, "WhatsApp नंबर उपलब्ध नाही.", Toast.LENGTH_LONG).show()
            return
        }
        // Field text is inserted as typed, unvalidated, then the whole message is URL-encoded for
        // the link.
        val message = "नमस्कार, मला आपल्या ॲपसाठी मदत/लाईव्ह डेमो हवा आहे.\nनाव: ${binding.customerName.text}\nमोबाईल: ${binding.mobile.text}\nडोमेन: matchmaking-center.example\nसमस्या: ${binding.message.text}"
        val encoded = Uri.encode(message)
        // The country code 91 is added to a ten-digit number; a longer one already carries it. For
        // example, 9876543210 becomes wa.me/919876543210.
        openExternal("https://wa.me/${if (phone.length > 10 && phone.startsWith("91")) phone else "91$phone"}?text=$encoded")
    }

    private fun openExternal(url: String) {
        try {
            // Used for both WhatsApp links and meeting URLs; with no app to handle the URL, a
            // toast is shown instead of a crash.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, "योग्य ॲप उपलब्ध नाही.", Toast.LENGTH_LONG).show()
        }
    }

    private fun setLoading(loading: Boolean) {
        // Refresh is disabled along with submit, so a second status call cannot start while one is
        // running.
        binding.loading.visibility = if (loading) View.VISIBLE else View.GONE
        binding.submitButton.isEnabled = !loading
        binding.refreshButton.isEnabled = !loading
    }
}
