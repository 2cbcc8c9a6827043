/*
 * Glide target that accepts a loaded Drawable and discards it, leaving the request's listener to
 * react to the result.
 */
package ads.banner

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * empty drawable target
 */
class DrawableTarget internal constructor() : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {}
}
