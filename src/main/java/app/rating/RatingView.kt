/*
 * Inflates the rating layout into itself, keeps references to its child views and wires each
 * control to its listener: the bar to RatingChangeListener, the rate button to SubmitClickListener
 * and the later button to LaterClickListener. Those listeners read and change the child views
 * directly. Each path ends through hideAndNotify, which hides this view and passes an optional
 * message on to the FeedbackListener.
 */
package app.rating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import app.R

/**
 * RatingView: View that asks for a star rating and optional feedback
 */
class RatingView(context: Context) : FrameLayout(context) {

    internal var ratingBar: RatingBar? = null
    internal var descText: TextView? = null
    internal var feedbackInput: EditText? = null
    internal var rateButton: Button? = null
    internal var laterButton: Button? = null
    /**
     * Optional; when it is null the view still hides, but nothing is notified.
     */
    var listener: FeedbackListener? = null
    /**
     * Last rating set through the bar; it stays 0 until the bar reports a change.
     */
    var ratingValue: Float = 0f

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.rating_view, this)

        ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        descText = findViewById<TextView>(R.id.textRateDesc)
        feedbackInput = findViewById<EditText>(R.id.feedback)
        rateButton = findViewById<Button>(R.id.buttonRate)
        laterButton = findViewById<Button>(R.id.buttonLater)

        // The listeners get this view, so they depend on the lookups above having found every
        // child.
        ratingBar!!.onRatingBarChangeListener = RatingChangeListener(this, context)
        rateButton!!.setOnClickListener(SubmitClickListener(this, context))
        laterButton!!.setOnClickListener(LaterClickListener(this))
    }

    internal fun hideAndNotify(message: String?) {
        visibility = View.GONE
        listener?.onFeedback(message)
    }
}
