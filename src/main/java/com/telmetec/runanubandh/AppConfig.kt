/*
 * App-wide constants: name, package suffix, home and support URLs, the host accepted for links and
 * images, and an APK name.
 */
package com.telmetec.runanubandh

object AppConfig {
    const val APP_NAME = "Sample Matrimony Center"
    const val PACKAGE_SUFFIX = "matchcenterexample"
    const val HOME_URL = "https://matchcenter.example/"

    const val LIVE_SUPPORT_API = "https://matchcenter.example/api/live-support/"

    const val ALLOWED_HOST = "matchcenter.example"
    const val APK_FILE_NAME = "MatchCenter.apk"
}
