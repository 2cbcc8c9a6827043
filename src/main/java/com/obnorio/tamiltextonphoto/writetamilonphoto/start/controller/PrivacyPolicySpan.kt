package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.obnorio.base.utility.openSupportPage
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

/**
 * Link span over the privacy range of the agreement text, opening the support page with the
 * privacy policy title.
 */
class PrivacyPolicySpan(private val activity: StartActivity) : ClickableSpan() {
    override fun onClick(textView: View) {
        // The "p" key with the privacy title, as used by the drawer's privacy item.
        openSupportPage(activity, "p", activity.getString(R.string.privacy_policy))
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the link colour from the paint. The underline is then always set, so the
        // range reads as a link.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
