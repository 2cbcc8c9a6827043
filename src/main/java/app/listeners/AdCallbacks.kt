package app.listeners

/**
 * open class used for ad callbacks
 * all callbacks do nothing by default
 */
open class AdCallbacks {
    /**
     * Called once an ad is ready to display, whether network or tap-ads.
     */
    open fun onShown() {}
    open fun onHidden() {}
    open fun onDismissed() {}
}
