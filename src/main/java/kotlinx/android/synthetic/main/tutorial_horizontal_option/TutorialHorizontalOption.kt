/*
 * The only nullable lookup among these generated-style properties. Callers must handle a layout
 * that lacks the tutorial overlay.
 */
package kotlinx.android.synthetic.main.tutorial_horizontal_option

import android.app.Activity
import android.widget.RelativeLayout
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

val Activity.tutorialHorizontalOption: RelativeLayout? get() = findViewById(R.id.tutorialHorizontalOption)
