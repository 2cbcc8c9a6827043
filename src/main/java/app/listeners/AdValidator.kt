package app.listeners

/**
 * open base class with a hook that receives an ad
 * does nothing by default
 */
open class AdValidator {

    /**
     * Subclasses override this to check an ad object, and the base version accepts anything.
     */
    open fun requireAd(ad: Any) {}
}
