/*
 * Typed lookups into the text editor layout, in the same style as the editor package: a fresh
 * findViewById on every read. listOption and adBottom share their names with properties in the
 * editor package, and adBottom is a LinearLayout here but a FrameLayout there. Each file must
 * therefore import the package that matches the layout it inflated.
 */
package kotlinx.android.synthetic.main.activity_editor_text

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TableLayout
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.view.ColorSeekBar

val Activity.rootLayout: RelativeLayout get() = findViewById(R.id.rootLayout)
val Activity.editText: EditText get() = findViewById(R.id.editText)
val Activity.listOption: RecyclerView get() = findViewById(R.id.listOption)
val Activity.keyboard: LinearLayout get() = findViewById(R.id.keyboard)
val Activity.tb: TableLayout get() = findViewById(R.id.tb)
/**
 * This is the ColorSeekBar from the editor view package. Its listener reports positions 0..700 and
 * the blended colour.
 */
val Activity.colorSlider: ColorSeekBar get() = findViewById(R.id.colorSlider)
val Activity.seekBarContainer: LinearLayout get() = findViewById(R.id.seekBarContainer)
/**
 * The three wrappers hold the alpha, height and radius seek bars declared below. Each wrapper is a
 * separate LinearLayout from the SeekBar it holds.
 */
val Activity.seekBarAlphaWrapper: LinearLayout get() = findViewById(R.id.seekBarAlphaWrapper)
val Activity.seekBarHeightWrapper: LinearLayout get() = findViewById(R.id.seekBarHeightWrapper)
val Activity.seekBarRadiusWrapper: LinearLayout get() = findViewById(R.id.seekBarRadiusWrapper)
val Activity.seekBarAlpha: SeekBar get() = findViewById(R.id.seekBarAlpha)
val Activity.seekBarHeight: SeekBar get() = findViewById(R.id.seekBarHeight)
val Activity.seekBarRadius: SeekBar get() = findViewById(R.id.seekBarRadius)
val Activity.adBottom: LinearLayout get() = findViewById(R.id.adBottom)
