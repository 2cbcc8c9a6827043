/*
 * First screen of the app. It shows the agreement text with two clickable link spans. Its start
 * method records the flag in SharedPrefManager, schedules the analytics job, opens MainActivity
 * and finishes itself, so back from MainActivity does not return here. Leaving needs two back
 * presses within two seconds; ExitResetRunnable clears the flag between them.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import app.config.SharedPrefManager
import core.common.app.util.showToast

import com.obnorio.base.apps.task.AnalyticsWorker
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds

class StartActivity : AppCompatActivity() {

    /**
     * Set by the first back press and cleared 2000 ms later by ExitResetRunnable.
     */
    internal var backPressedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        setupAgreementText()
    }

    private fun setupAgreementText() {
        val ss = SpannableString(getString(R.string.agree))
        // Clickable link ranges inside R.string.agree
        ss.setSpan(PrivacyPolicySpan(this), 44, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The offsets are fixed character positions, so R.string.agree must be at least 80
        // characters long or setSpan throws. Any change to the text must keep the terms words at
        // 63 up to 80, end exclusive.
        ss.setSpan(TermsClickableSpan(this), 63, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val agreeTextView = findViewById<TextView>(ResourceIds.id.textAgree)
        agreeTextView.text = ss
        agreeTextView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the colored box that would otherwise flash behind a tapped
        // link.
        agreeTextView.highlightColor = Color.TRANSPARENT
    }

    fun start(view: View) {
        SharedPrefManager.getInstance().isStart = false
        AnalyticsWorker.scheduleJob(this, "job_analytics")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * For example, a press at 0 s shows the toast, and a second press at 1.5 s finishes with
     * RESULT_OK. A second press at 2.5 s instead finds the flag already reset and warns again.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            setResult(RESULT_OK)
            finish()
        } else {
            backPressedOnce = true
            showToast(this, R.string.press_again_to_exit)
            Handler().postDelayed(ExitResetRunnable(this), 2000)
        }
    }
}
