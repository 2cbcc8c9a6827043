/*
 * Hosts a text editor screen for writing Tamil text onto a photo: a grid of option buttons changes
 * a shared TextSettings object, and TextStyleBuilder turns those settings into the styled text and
 * gradient shader shown in editText. Text can be typed with the system keyboard or with an in-app
 * letter keyboard that is built into table rows on first use and relabelled as keys are pressed.
 * Sliders and colour pickers are wired to listener classes that receive this activity. Every
 * option click first copies the field's text into settings. Done, close and back all finish with
 * RESULT_OK and the settings in the "data" extra.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.obnorio.base.utility.hideKeyboard
import com.obnorio.base.utility.setStatusBarColor
import com.obnorio.base.utility.toggleKeyboard
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.TextEditorOptionClickListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.TextEditorOptionAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs.TamilLetterVariants
import com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs.TextKey
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings
import com.obnorio.tamiltextonphoto.writetamilonphoto.style.TextStyleBuilder
import ads.banner.AdBanner
import app.config.SharedPrefManager
import kotlinx.android.synthetic.main.activity_editor_text.*

class EditorTextActivity : AppCompatActivity(), TextEditorOptionClickListener {
    // Returns whichever TextSettings object is current, so after a "clear" option it is the newly
    // created one rather than the first.
    val textSettings: TextSettings
        get() = settings

    // Built on first access, which is the first time showKeyboard builds the key rows.
    private val letterRows by lazy(TamilLetterRowsProvider(this))
    private var adBanner: AdBanner? = null

    private var fontIndex = 0
    private lateinit var adapter: TextEditorOptionAdapter
    // These defaults are replaced from integer resources in onCreate, before any key view is
    // created in showKeyboard or addBottomRow.
    private var keyPadding = 12
    private var keyMargin = 6
    private var keyMarginTop = 4

    private var settings = TextSettings()
    // Paired with settings: the "clear" branch replaces both together, so the builder is always
    // constructed from the current settings object.
    private var styleBuilder = TextStyleBuilder(settings)
    // Starts at -1 so the first gradient press increments it to 0 and picks the first gradient.
    private var gradientIndex = -1
    private val gradients = ArrayList<GradientItem>()

    private fun createOptions(): ArrayList<OptionEditor> {
        val list = ArrayList<OptionEditor>()
        val ids = resources.getStringArray(R.array.editor_text_id)
        val icons = resources.getStringArray(R.array.editor_text_icon)

        // Icons are read by the same index as ids, so the icon array must be at least as long as
        // the id array or this throws.
        ids.forEachIndexed { index, id ->
            list.add(OptionEditor(id, "", icons[index]))
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor_text)
        setStatusBarColor(this, Color.BLACK)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.text)

        // Lays out the option buttons in six columns.
        listOption.layoutManager = GridLayoutManager(this, 6)
        listOption.setHasFixedSize(true)
        adapter = TextEditorOptionAdapter(this, getString(R.string.letter), createOptions())
        listOption.adapter = adapter

        keyPadding = resources.getInteger(R.integer.kb_key_padding_top)
        keyMargin = resources.getInteger(R.integer.kb_key_margin)
        keyMarginTop = resources.getInteger(R.integer.kb_key_margin_top)

        editText.setOnClickListener(KeyboardToggleClickListener(this))

        colorSlider.setOnColorChangeListener(TextColorChangeListener(this))
        seekBarAlpha.setOnSeekBarChangeListener(TextAlphaSeekListener(this))
        seekBarHeight.setOnSeekBarChangeListener(TextRotationSeekListener(this))
        seekBarRadius.setOnSeekBarChangeListener(TextSizeSeekListener(this))

        val gradientKeys = resources.getStringArray(R.array.asset_gradient_id)
        val gradientTops = resources.getStringArray(R.array.asset_gradient_t)
        val gradientBottoms = resources.getStringArray(R.array.asset_gradient_b)
        // The top and bottom arrays are read by the key's index, so they must be at least as long
        // as the key array.
        gradientKeys.forEachIndexed { index, it ->
            val item = GradientItem()
            item.k = it
            item.t = gradientTops[index]
            item.b = gradientBottoms[index]
            gradients.add(item)
        }

        // Registered on the root view, so the listener runs on every global layout pass for the
        // whole screen.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(this))

        SharedPrefManager.getInstance().countInter = 6
        adBanner = AdBanner(this, 10, adBottom)
        // The ad unit id is stored under key 0, the same key that updateState receives below.
        adBanner!!.adUnitIds.put(0, getString(R.string.admob_banner_text))
        adBanner!!.holdLoading = true
        adBanner!!.updateState(0)
    }

    // Clearing first makes each call replace the field's content with the rebuilt styled text
    // instead of adding to it, and a single space always follows it.
    fun insertStyledText() {
        editText.setText("")
        editText.append(styleBuilder.buildStyledText())
        editText.append(" ")
    }

    override fun onOptionClick(option: OptionEditor, position: Int) {
        // Captured before the branch is chosen, so every branch and the result intent see the text
        // as currently typed.
        settings.text = editText.text.toString()

        when (option.id) {
            "done" -> finishWithResult()
            "close" -> {
                // The text is emptied after it was captured, so closing still returns the other
                // settings, only with empty text.
                settings.text = ""
                finishWithResult()
            }

            "keyboard_show" -> {
                if (keyboard.visibility != View.GONE) {
                    keyboard.visibility = View.GONE
                }
                hideKeyboard(this, editText)
            }

            "keyboard" -> {
                // Switches between the two keyboards: with the in-app keyboard hidden it hides the
                // system one and shows the in-app one with a red icon, otherwise it hides the
                // in-app one, toggles the system one and shows a green icon.
                if (keyboard.visibility != View.VISIBLE) {
                    hideKeyboard(this, editText)
                    showKeyboard()
                    option.icon = "keyboard_red"
                } else {
                    keyboard.visibility = View.GONE
                    toggleKeyboard(this)
                    option.icon = "keyboard_green"
                    createOptions()[position] = option
                    adapter.notifyItemChanged(position)
                }
                createOptions()[position] = option
                // Redraws only the clicked cell so its new icon appears.
                adapter.notifyItemChanged(position)
            }

            "color" -> {
                hideKeyboard(this, editText)
                resetSliders()
                // The "color" and "bg_color" branches differ only in this value: 0 here, 1 for
                // "bg_color".
                settings.strokeWidth = 0
            }

            "bg_color" -> {
                hideKeyboard(this, editText)
                resetSliders()
                settings.strokeWidth = 1
            }

            "three_d" -> {
                hideKeyboard(this, editText)
                clearGradient()
                // Unlike resetSliders, this sets alpha to 50, turns italic on, uses yellow as the
                // background colour and makes the height and radius sliders visible.
                settings.italic = true
                seekBarAlpha.progress = 50
                settings.backgroundColor = Color.YELLOW
                showAlphaPanel()
                if (seekBarHeightWrapper.visibility != View.VISIBLE) {
                    seekBarHeightWrapper.visibility = View.VISIBLE
                }
                if (seekBarRadiusWrapper.visibility != View.VISIBLE) {
                    seekBarRadiusWrapper.visibility = View.VISIBLE
                }
            }

            else -> {
                // The branches below (gradient, line, style, font and clear) do nothing while the
                // text is empty, and each one hides the slider panel.
                if (settings.text.isNotEmpty()) {
                    if (seekBarContainer.visibility != View.GONE) {
                        seekBarContainer.visibility = View.GONE
                    }
                    settings.italic = false
                    when (option.id) {
                        "gradient" -> {
                            gradientIndex++
                            val gradient = gradients[gradientIndex % 10]
                            settings.startColor = gradient.t
                            settings.endColor = gradient.b
                            applyGradient()
                            // The adapter gets the same colours so the clicked cell can be redrawn
                            // with them.
                            adapter.gradientStart = gradient.t
                            adapter.gradientEnd = gradient.b
                            adapter.notifyItemChanged(position)
                        }

                        "line" -> {
                            settings.fontColor++
                            option.value = option.value + 1
                            createOptions()[position] = option
                            adapter.notifyItemChanged(position)
                            insertStyledText()
                        }

                        "style" -> {
                            settings.fontStyle++
                            option.value = option.value + 1
                            createOptions()[position] = option
                            adapter.notifyItemChanged(position)
                            insertStyledText()
                        }

                        "font" -> {
                            // The font cycles over nine slots: slot 0 is the default typeface with
                            // an empty fontName, and slots 1 to 8 load fonts/N.ttf from assets.
                            // For example, the ninth press gives 9 % 9 = 0 and returns to the
                            // default, and the tenth loads fonts/1.ttf.
                            fontIndex++
                            if (fontIndex % 9 == 0) {
                                settings.fontName = ""
                                editText.typeface = null
                            } else {
                                settings.fontName = "fonts/${fontIndex % 9}.ttf"
                                editText.typeface = Typeface.createFromAsset(assets, settings.fontName)
                            }
                            option.value = fontIndex % 9
                            createOptions()[position] = option
                            adapter.notifyItemChanged(position)
                        }

                        "clear" -> {
                            editText.setText("")
                            editText.typeface = null
                            // The shader is removed only when underline is set, which
                            // applyGradient sets and clearGradient resets.
                            if (settings.underline) {
                                editText.paint.setShader(null)
                            }
                            editText.setShadowLayer(0F, 0F, 0F, Color.WHITE)
                            editText.setTextColor(Color.WHITE)
                            // Only the settings, builder and adapter are reset here; fontIndex and
                            // gradientIndex keep their values, so the next font or gradient press
                            // continues its cycle.
                            settings = TextSettings()
                            styleBuilder = TextStyleBuilder(settings)
                            adapter.resetOptions()
                        }
                    }
                }
            }
        }
    }

    // Prepares the slider panel for the colour options: it removes any gradient, sets alpha to
    // 100, shows the alpha slider and colour picker, and hides the height and radius sliders.
    // INVISIBLE keeps their layout space, whereas GONE would not.
    private fun resetSliders() {
        clearGradient()
        settings.italic = false
        seekBarAlpha.progress = 100
        showAlphaPanel()
        if (seekBarHeightWrapper.visibility != View.INVISIBLE) {
            seekBarHeightWrapper.visibility = View.INVISIBLE
        }
        if (seekBarRadiusWrapper.visibility != View.INVISIBLE) {
            seekBarRadiusWrapper.visibility = View.INVISIBLE
        }
    }

    // Each visibility is set only when it differs from the target value.
    private fun showAlphaPanel() {
        if (seekBarContainer.visibility != View.VISIBLE) {
            seekBarContainer.visibility = View.VISIBLE
        }
        if (seekBarAlphaWrapper.visibility != View.VISIBLE) {
            seekBarAlphaWrapper.visibility = View.VISIBLE
        }
        if (colorSlider.visibility != View.VISIBLE) {
            colorSlider.visibility = View.VISIBLE
        }
    }

    // Draws the shadow from settings, with textSize as the blur radius and backgroundColor as the
    // shadow colour. Any exception is swallowed, so a failure leaves the previous shadow in place.
    fun applyShadow() {
        try {
            editText.setShadowLayer(settings.textSize, settings.shadowDx, settings.shadowDy, settings.backgroundColor)
        } catch (ignored: Exception) {
        }
    }

    // Removes the shader and clears the underline flag, which the "clear" branch checks before
    // removing the shader.
    private fun clearGradient() {
        editText.paint.setShader(null)
        settings.underline = false
    }

    // The view's current pixel width and the text length are stored in settings before the builder
    // creates the shader. The text is then rebuilt so the field shows the gradient.
    private fun applyGradient() {
        settings.underline = true
        settings.outlineWidth = editText.width.toFloat()
        settings.letterSpacing = settings.text.length.toFloat()
        editText.paint.setShader(styleBuilder.createGradient())
        insertStyledText()
    }

    // Runs once when the class is initialised, before any instance inflates its layout, so vector
    // drawables referenced from resources can be loaded by the compat library.
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private fun finishWithResult() {
        val resultIntent = Intent()
        // TextSettings has to be Parcelable or Serializable for this putExtra overload to accept
        // it.
        resultIntent.putExtra("data", settings)
        setResult(Activity.RESULT_OK, resultIntent)
        hideKeyboard(this, editText)
        finish()
    }

    // Each key's textId is the prefix followed by its index, so prefix "a" with three strings
    // gives a0, a1 and a2. When original is passed, the keys are appended to that same list, which
    // is also what is returned.
    fun buildLetterRow(
        @Suppress("SameParameterValue") prefix: String,
        data: Array<String>,
        @Suppress("SameParameterValue") mode: Int,
        original: ArrayList<TextKey>? = null
    ): ArrayList<TextKey> {
        val list = original ?: ArrayList()
        data.forEachIndexed { index, k ->
            list.add(TextKey(prefix + index, 0, mode, k))
        }
        return list
    }

    private fun showKeyboard() {
        try {
            keyboard.visibility = View.VISIBLE

            // The key rows are only built once
            if (tb.childCount <= 0) {
                // The rows come from letterRows. Each key gets an equal weight, so every row stretches to
                // the full width.
                val viewLayoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)

                letterRows.forEach {
                    val tableRow = TableRow(this)
                    tableRow.layoutParams = viewLayoutParams
                    it.forEach { key ->
                        tableRow.addView(createKeyView(key))
                    }

                    tb.addView(tableRow)
                }

                addBottomRow()
            }
        } catch (e: Exception) {
            // If building the keyboard fails, the error is logged and the system keyboard is
            // toggled instead.
            Crashlytics.logException(e)
            toggleKeyboard(this)
        }
    }

    // Adds the fixed last row. The weights are 1, 1, 2, 1 and 1, six in total, so the spacebar
    // takes a third of the width and each other key takes a sixth.
    private fun addBottomRow() {
        val tableRow = TableRow(this)
        tableRow.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)

        TextView(this).apply {
            layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
                weight = 1F
                gravity = Gravity.CENTER
                setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
            }

            tableRow.addView(this)
            setLines(1)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.BLACK)
            setPadding(0, keyPadding, 0, keyPadding)
            textSize = 18F
            text = "ௐ"
            // Each key in this row has its own listener class that receives the activity.
            setOnClickListener(AppendVowelSignClickListener(this@EditorTextActivity))
        }

        TextView(this).apply {
            layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
                weight = 1F
                gravity = Gravity.CENTER
                setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
            }

            tableRow.addView(this)
            setLines(1)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.BLACK)
            setPadding(0, keyPadding, 0, keyPadding)
            text = "."
            textSize = 20F
            setOnClickListener(AppendPeriodClickListener(this@EditorTextActivity))
        }

        TextView(this).apply {
            layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
                weight = 2F
                gravity = Gravity.CENTER
                setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
            }

            tableRow.addView(this)
            background = ContextCompat.getDrawable(this@EditorTextActivity, R.drawable.spacebar)
            setLines(1)
            setTextColor(Color.WHITE)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener(InsertTabListener(this@EditorTextActivity))
        }

        ImageView(this).apply {
            layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
                weight = 1F
                gravity = Gravity.CENTER
                setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
            }

            tableRow.addView(this)
            setImageResource(R.drawable.enter)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener(InsertNewlineListener(this@EditorTextActivity))
        }

        ImageView(this).apply {
            layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
                weight = 1F
                gravity = Gravity.CENTER
                setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
            }

            tableRow.addView(this)
            setImageResource(R.drawable.backspace_black)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener(BackspaceClickListener(this@EditorTextActivity))
        }

        tb.addView(tableRow)
    }

    // Gives each key weight 1, so all keys in a row share its width equally. The key's textId is
    // stored as the view's tag.
    private fun createKeyView(key: TextKey): TextView {
        val keyView = TextView(this)
        keyView.layoutParams = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT).apply {
            weight = 1F
            gravity = Gravity.CENTER
            setMargins(keyMargin, keyMarginTop, keyMargin, keyMarginTop)
        }
        keyView.setLines(1)
        keyView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        keyView.tag = key.textId
        keyView.setTextColor(Color.BLACK)
        keyView.setPadding(0, keyPadding, 0, keyPadding)
        keyView.text = key.content
        keyView.setOnClickListener(TextSampleClickListener(this, key, keyView))

        // Keys with mode 1 are drawn red at 14sp, and all other keys black at 18sp.
        if (key.mode != 1) {
            keyView.setTextColor(Color.BLACK)
            keyView.textSize = 18F
        } else {
            keyView.setTextColor(Color.RED)
            keyView.textSize = 14F
        }
        return keyView
    }

    // Relabels the keyboard with the variants of the pressed key's content, or of "" when no key
    // is given. It writes the labels in order over the TextViews in row 0, then continues on row 1
    // until the labels run out. For example, with 15 labels and 12 keys in row 0, row 0 gets
    // labels 0 to 11 and the first three keys of row 1 get labels 12 to 14, while the rest of row
    // 1 keeps its text.
    fun onKeyInserted(key: TextKey? = null) {
        try {
            val labels = if (key != null) TamilLetterVariants.variantsOf(key.content) else TamilLetterVariants.variantsOf("")
            if (labels != null) {
                val view = tb.getChildAt(0)
                var i = 0

                if (view is TableRow) {
                    for (j in 0..view.childCount) {
                        val view1 = view.getChildAt(j)
                        if (view1 is TextView) {
                            view1.text = labels[i]
                            i++
                        }
                    }
                }

                // The remaining labels continue on the second row
                val view2 = tb.getChildAt(1)
                if (view2 is TableRow) {
                    for (j in 0..view2.childCount) {
                        if (i >= labels.size) return
                        val view1 = view2.getChildAt(j)
                        if (view1 is TextView) {
                            view1.text = labels[i]
                            i++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while relabelling is logged, and the labels already written stay in
            // place.
            Crashlytics.logException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Turns off the transition animation, and hides the in-app keyboard so it starts closed
        // when the screen returns.
        overridePendingTransition(0, 0)
        if (keyboard.visibility != View.GONE) {
            keyboard.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        if (seekBarContainer.visibility != View.GONE) {
            seekBarContainer.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Behaves like the "close" option: the result is RESULT_OK with empty text.
        settings.text = ""
        finishWithResult()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Finishes without setting a result, so the caller receives Activity's default
            // RESULT_CANCELED and no data.
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adBanner != null) {
            // The banner is destroyed and its reference dropped so it is not kept past the
            // activity.
            adBanner!!.destroy()
            adBanner = null
        }
    }
}
