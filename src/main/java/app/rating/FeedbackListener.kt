package app.rating

/**
 * FeedbackListener: Interface for handling the result of the rating view
 */
interface FeedbackListener {
    /**
     * Called when the rating view is dismissed
     * @param message Thank you message or null
     */
    fun onFeedback(message: String?)
}
