/*
 * Shows one remote image full-screen through Glide, sending the WebView's cookies for that URL
 * with the request. onCreate reads the URL from an intent extra and closes unless the URL passes
 * isTrustedImageUrl; otherwise it starts the load. The listener hides the progress view whether
 * the load succeeds or fails.
 */
package com.telmetec.runanubandh

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telmetec.runanubandh.databinding.ActivityImageViewerBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageViewerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityImageViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopSafeArea(binding.root)

        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        if (imageUrl.isNullOrBlank() || !isTrustedImageUrl(imageUrl)) {
            finish()
            return
        }
        binding.btnClose.setOnClickListener { finish() }

        // Forward the WebView session cookie so protected images can be fetched
        val headers = LazyHeaders.Builder()
            .addHeader("User-Agent", System.getProperty("http.agent") ?: "VivahCoreAndroidApp")
            .addHeader("Cookie", CookieManager.getInstance().getCookie(imageUrl) ?: "")
            .build()

        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this)
            .load(GlideUrl(imageUrl, headers))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .fitCenter()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    binding.imageProgress.visibility = View.GONE
                    Toast.makeText(this@ImageViewerActivity, R.string.image_load_failed, Toast.LENGTH_LONG).show()
                    // Returning false keeps Glide's default failure handling after the toast is
                    // shown.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    binding.imageProgress.visibility = View.GONE
                    // Returning false lets Glide put the drawable into photoView itself.
                    return false
                }
            })
            .into(binding.photoView)
    }

    /**
     * Accepts only https URLs whose host is ALLOWED_HOST or ends with a dot followed by it. For
     * example, cdn.matchcenter.example passes, xmatchcenter.example fails, and a URI with no host
     * returns false.
     */
    private fun isTrustedImageUrl(value: String): Boolean {
        val uri = Uri.parse(value)
        val host = uri.host ?: return false
        return uri.scheme == "https" && (
            host == AppConfig.ALLOWED_HOST || host.endsWith(".${AppConfig.ALLOWED_HOST}")
        )
    }

    companion object {
        const val EXTRA_IMAGE_URL = "image_url"
    }
}
