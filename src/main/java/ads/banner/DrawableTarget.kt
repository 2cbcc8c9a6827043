package ads.banner

import android.graphics.drawable.Drawable
import c.a.a.f.a.f_2
import c.a.a.f.b.b_2

/**
 * empty drawable target
 */
class DrawableTarget internal constructor() : f_2<Drawable>() {

    /**
     * This target discards the image. The load exists only so the listener can see the result.
     */
    override fun a(resource: Drawable, transition: b_2<in Drawable>?) {}
}
