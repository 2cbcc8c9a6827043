/*
 * Glide target that ignores the Drawable it receives, leaving SecondaryImageListener to act on the
 * icon load.
 */
package ads.banner

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * empty image target
 */
class ImageTarget internal constructor() : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    }
}
