package app.rating

import android.view.View
import app.config.SharedPrefManager

internal class LaterClickListener(
    private val ratingView: RatingView
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Resetting the count to 0 restarts the wait before the prompt returns; rating prompts
        // stay enabled.
        SharedPrefManager.getInstance().setActionRateCount(0) // Reset action count
        ratingView.hideAndNotify(null) // Hide the view and notify the listener
    }
}
