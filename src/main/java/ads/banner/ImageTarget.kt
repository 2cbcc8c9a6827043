package ads.banner

import android.graphics.drawable.Drawable
import c.a.a.f.a.f_2
import c.a.a.f.b.b_2

/**
 * empty image target
 */
class ImageTarget internal constructor() : f_2<Drawable>() {

    /**
     * This target discards the image, which the listener only uses as a readiness signal.
     */
    override fun a(resource: Drawable, transition: b_2<in Drawable>?) {
    }
}
