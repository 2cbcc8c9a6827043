/*
 * Extension properties that give any Activity typed access to the editor layout's views by id.
 * Every read calls findViewById again, so nothing is cached and each call searches the activity's
 * current view tree.
 */
package kotlinx.android.synthetic.main.activity_editor

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obnorio.stickerview.StickerView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

val Activity.activityEditor: RelativeLayout get() = findViewById(R.id.activityEditor)
val Activity.container: RelativeLayout get() = findViewById(R.id.container)
/**
 * StickerTarget reads this property to add each loaded image as a centred sticker.
 */
val Activity.stickerView: StickerView get() = findViewById(R.id.stickerView)
val Activity.imageBackground: ImageView get() = findViewById(R.id.imageBackground)
val Activity.containerOption: RelativeLayout get() = findViewById(R.id.containerOption)
val Activity.layoutOption: FrameLayout get() = findViewById(R.id.layoutOption)
val Activity.listOption: RecyclerView get() = findViewById(R.id.listOption)
val Activity.adBottom: FrameLayout get() = findViewById(R.id.adBottom)
val Activity.loading: RelativeLayout get() = findViewById(R.id.loading)
