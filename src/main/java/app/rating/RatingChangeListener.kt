/*
 * Reacts to each star change on the rating bar. Above three stars it opens the store listing,
 * turns off further rating prompts, hides the view and records the rating. At three or fewer it
 * turns the view into a feedback form, whose rate button then submits through SubmitClickListener.
 */
package app.rating

import android.content.Context
import android.view.View
import android.widget.RatingBar
import app.R
import app.config.SharedPrefManager
import app.tracking.StoreNavigator
import com.obnorio.base.utility.openPlayStore

internal class RatingChangeListener(
    private val ratingView: RatingView,
    private val context: Context
) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // Stored first so the tracking call below and a later submit both read the newest rating.
        ratingView.ratingValue = rating
        // Example: 3.5 stars takes the store path, while exactly 3.0 shows the form.
        if (rating > 3) { // Good rating -> Open Play Store
            val packageName = context.getPackageName()
            openPlayStore(context, packageName)
            SharedPrefManager.getInstance().isRate = false
            ratingView.hideAndNotify(null)
            StoreNavigator.trackRating(context, ratingView.ratingValue) // Track rating event
        } else { // Bad rating -> Show feedback form
            ratingView.descText!!.text = context.getString(R.string.give_feedback)
            ratingView.rateButton!!.visibility = View.VISIBLE
            ratingView.rateButton!!.text = context.getString(R.string.submit)
            ratingView.laterButton!!.visibility = View.GONE
            ratingView.feedbackInput!!.visibility = View.VISIBLE
        }
    }
}
