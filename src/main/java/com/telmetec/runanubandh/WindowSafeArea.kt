/*
 * Makes the activity draw edge to edge, then pads the root view so its content clears the status
 * bar, display cutout and navigation bar, recomputing that padding from the view's original
 * padding on each insets pass.
 */
package com.telmetec.runanubandh

import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

fun ComponentActivity.applyTopSafeArea(root: View) {
    WindowCompat.setDecorFitsSystemWindows(window, false)

    // Captured once so repeated inset passes add to the original padding instead of stacking on
    // earlier results.
    val initialLeft = root.paddingLeft
    val initialTop = root.paddingTop
    val initialRight = root.paddingRight
    val initialBottom = root.paddingBottom
    // Six density-independent pixels in pixels, e.g. 12 at density 2.0.
    val extraTopSpacing = (6f * root.resources.displayMetrics.density).toInt()
    val statusBarResource = root.resources.getIdentifier(
        "status_bar_height",
        "dimen",
        "android"
    )
    // A resource id of 0 means no match, so density 3.0 gives 72 pixels.
    val fallbackStatusBarHeight = if (statusBarResource > 0) {
        root.resources.getDimensionPixelSize(statusBarResource)
    } else {
        (24f * root.resources.displayMetrics.density).toInt()
    }

    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
        )
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Never go below the system status bar height, even if the reported inset is smaller
        val safeTop = maxOf(systemBars.top, fallbackStatusBarHeight)

        view.setPadding(
            initialLeft,
            initialTop + safeTop + extraTopSpacing,
            initialRight,
            initialBottom + navigationBars.bottom
        )

        // Insets are returned unconsumed, so child views still receive them.
        insets
    }

    // Requests a fresh dispatch so the listener runs even if insets were already delivered.
    ViewCompat.requestApplyInsets(root)
}
