/*
 * Clickable span for the terms link on StartActivity. A tap opens the support page with key "t"
 * and the terms title, and the link is drawn underlined on top of the default link style.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.obnorio.base.utility.openSupportPage
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

class TermsClickableSpan(private val activity: StartActivity) : ClickableSpan() {
    override fun onClick(textView: View) {
        openSupportPage(activity, "t", activity.getString(R.string.terms))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
