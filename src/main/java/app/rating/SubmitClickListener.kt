/*
 * Handles the rate button once the view shows the feedback form. It trims the typed feedback and
 * shows a toast if nothing is left. Otherwise it disables rating prompts, cuts the text to 200
 * characters, records it with the stored rating and hides the view with a thank-you message.
 */
package app.rating

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.R
import app.config.SharedPrefManager
import app.tracking.StoreNavigator

internal class SubmitClickListener(
    private val ratingView: RatingView,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(view: View) {
        val editText = ratingView.feedbackInput!!
        var start: Int = 0;
        val str = editText.text.toString();
        var subSequence = str;
        var end = str.length - 1
        var startFound = false
        // Trim leading and trailing whitespace
        while (start <= end) {
            val isWhitespace =
                str[if (!startFound) start else end] <= ' '

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    start++
                }
            } else if (!isWhitespace) {
                break
            } else {
                end--
            }
            // Recomputed on every pass. Example: "  hi " ends with start 2, end 3 and gives "hi".
            // All-whitespace text pushes start past end and gives an empty string, as does empty
            // input, where the loop never runs.
            subSequence = str.subSequence(
                start,
                end + 1
            ).toString()
        }

        if (TextUtils.isEmpty(subSequence)) {
            Toast.makeText(context, context.getString(R.string.feedback_empty), Toast.LENGTH_SHORT)
                .show()
        } else { // Feedback provided -> Submit and hide the view
            SharedPrefManager.getInstance().isRate = false // Disable rating prompts
            if (subSequence.length > 200) {
                subSequence = subSequence.substring(0, 200)
            }
            StoreNavigator.trackRating(context, ratingView.ratingValue, subSequence) // Track rating
            ratingView.hideAndNotify(context.getString(R.string.thank_you))
        }
    }


}
