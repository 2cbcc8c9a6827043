package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=ScreenshotRun`): starts the manifest's launcher
 * activity, follows it to the screen it shows and writes a PNG of each screen into the build
 * directory (screens/), then taps Start on the start screen and writes the screen that follows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenshotRun {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The resource sits in the compiled test-classes directory, so two levels up is the build
     * directory.
     */
    private val out = File(File(javaClass.classLoader!!.getResource("robolectric.properties").toURI()).parentFile.parentFile, "screens")
    private var count = 0

    @Test
    fun run() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0)[0].activityInfo.name
        val first = show(Intent(main).setClassName(app, launcher))
        // On a first run the launcher forwards to StartActivity, whose Start button leads to the
        // main screen.
        if (first is StartActivity) {
            first.findViewById<View>(R.id.textStart).performClick()
            show(shadowOf(first).nextStartedActivity)
        }
    }

    /** Starts the activity; one that finishes at once hands over to the one it started. */
    private fun show(intent: Intent): Activity {
        val a = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        idle()
        // A forwarding activity is skipped in favour of the one it started.
        if (a.isFinishing) return show(shadowOf(a).nextStartedActivity)
        // the catalogue grid loads in the background
        for (i in 0 until 60) if (a.findViewById<View>(R.id.listApps)?.visibility == View.GONE) { Thread.sleep(50); idle() }
        // The qualifiers give 360x640 dp at xhdpi (2x), so 720x1280 pixels.
        val dm = a.resources.displayMetrics
        val v = a.window.decorView
        // The decor view is never attached to a real window, so it must be measured and laid out
        // by hand before it can draw.
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, dm.widthPixels, dm.heightPixels)
        val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        out.mkdirs()
        // The count prefix keeps the files in the order the screens were shown.
        val file = File(out, "${++count}-${a.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $file")
        return a
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
