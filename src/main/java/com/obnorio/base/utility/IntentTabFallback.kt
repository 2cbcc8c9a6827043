/*
 * Opens a uri with a plain ACTION_VIEW intent as the custom-tab fallback. Any failure, such as no
 * app handling it, is dropped silently.
 */
package com.obnorio.base.utility

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.core.app.browser.CustomTabsHelper.CustomTabFallback

internal class IntentTabFallback : CustomTabFallback {

    override fun openUri(activity: Activity, uri: Uri) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            //ignore
        }

    }
}
