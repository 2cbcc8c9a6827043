/*
 * Feeds a RecyclerView with one row per OptionEditor, previewing each option either as a drawable
 * named by its icon string or, when that string is "null", as the adapter's letter styled by the
 * option's id and current value. The items list is held by reference and mutated in place:
 * resetOptions writes values at fixed indices and notifies those rows so bind runs again with the
 * new values. gradientStart and gradientEnd are read only while binding, so changing them shows up
 * on the next rebind of the gradient row. Each bind attaches a fresh ItemPositionClickListener
 * built from the holder, item and position.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.ParcelableSpan
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor

import java.util.ArrayList

class TextEditorOptionAdapter(internal val editor: TextEditorOptionClickListener,
                         private val letter: String,
                         private var items: ArrayList<OptionEditor>) :

        RecyclerView.Adapter<TextEditorOptionAdapter.ItemHolder>() {

    /**
     * Parsed with Color.parseColor every time a "gradient" row binds, so a string it cannot parse
     * throws at bind time rather than here.
     */
    var gradientStart="#FF4E50"
    var gradientEnd="#F9D423"


    /**
     * Indexes 0, 5 and 6 directly, so the list needs at least seven items or this throws. Index 0
     * gets 0 and the others get -1, the same default value an OptionEditor starts with.
     */
    fun resetOptions() {
        items[0].value = 0
        items[5].value = -1
        items[6].value = -1
        notifyItemChanged(0)
        notifyItemChanged(5)
        notifyItemChanged(6)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(parent)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every span covers the whole letter, range 0 to letter.length, with flags 0. With no spans
     * the result is the bare letter as a SpannableString.
     */
    private fun buildSpannable(vararg spans: ParcelableSpan): SpannableString {
        SpannableString(letter).let { spannable ->
            spans.forEach { span -> spannable.setSpan(span, 0, letter.length, 0) }
            return spannable
        }
    }

    inner class ItemHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.editor_text_item, parent, false)) {

        /**
         * Looked up once per holder and reused on every bind.
         */
        private val textView = itemView.findViewById<TextView>(ResourceIds.id.textEditorItemText)
        private val imageView = itemView.findViewById<ImageView>(ResourceIds.id.textEditorItemImage)
        val adapter get() = this@TextEditorOptionAdapter

        /**
         * Holders are recycled, so the typeface, shader and shadow that another branch may have set
         * are reset first. Otherwise a reused row would keep the previous row's look.
         */
        fun bind(item: OptionEditor, position: Int) {
            // Options without an icon are previewed as the styled letter
            if (item.icon == "null") {
                // The check above compares with the four-character string "null", not with a
                // Kotlin null.
                imageView.visibility = View.GONE
                textView.visibility = View.VISIBLE
                textView.typeface = null
                textView.paint.shader = null
                textView.setShadowLayer(0f, 0f, 0f, 0)
                textView.text = when (item.id) {
                    "line" -> {
                        // Kotlin's % keeps the sign, so the default -1 stays -1 and shares the
                        // underline case with 0. The value 5 gives 1 (strikethrough), 3 gives the
                        // plain letter, and -2 falls through to else.
                        when (item.value % 4) {
                            0, -1 -> buildSpannable(UnderlineSpan())
                            1 -> buildSpannable(StrikethroughSpan())
                            2 -> buildSpannable(UnderlineSpan(), StrikethroughSpan())
                            else -> buildSpannable()
                        }

                    }
                    "style" -> {
                        // Same four-step cycle as "line": 0 or -1 is bold, 1 italic, 2
                        // bold-italic, 3 normal, e.g. 6 gives 2 and bold-italic.
                        when (item.value % 4) {
                            0, -1 -> buildSpannable(StyleSpan(Typeface.BOLD))
                            1 -> buildSpannable(StyleSpan(Typeface.ITALIC))
                            2 -> buildSpannable(StyleSpan(Typeface.BOLD_ITALIC))
                            else -> buildSpannable(StyleSpan(Typeface.NORMAL))
                        }
                    }
                    "font" -> {

                        // Zero or the default -1 keeps the system typeface. A positive value n
                        // loads assets/fonts/n.ttf, e.g. 3 gives "fonts/3.ttf", and the call fails
                        // if that asset is absent.
                        if(item.value<=0){

                            textView.typeface=null
                        }else{
                            textView.typeface = Typeface.createFromAsset(itemView.context.assets,
                                    "fonts" + "/" + item.value + ".ttf")

                        }
                        // The typeface is set on the whole view, so the letter needs no span here.
                        letter

                    }
                    "color" -> buildSpannable(ForegroundColorSpan(Color.MAGENTA))
                    "gradient" -> {



                        // Vertical gradient from y 0 down to y = textSize in pixels; CLAMP repeats
                        // the edge colours beyond that. The shader on the paint colours all text
                        // in the view until the reset at the start of the next bind.
                        val textShader: Shader = LinearGradient(0f, 0f, 0f, textView.textSize, Color.parseColor(gradientStart),
                                Color.parseColor(gradientEnd), Shader.TileMode.CLAMP)

                        textView.paint.shader = textShader
                        buildSpannable(StyleSpan(Typeface.BOLD))
                    }
                    "bg_color" -> buildSpannable(BackgroundColorSpan(Color.GREEN), ForegroundColorSpan(Color.WHITE))
                    "three_d" -> {
                        // Blue glow of radius 15 with no offset, so it spreads evenly around the
                        // letter.
                        textView.setShadowLayer(15f, 0f, 0f, Color.BLUE)
                        buildSpannable(StyleSpan(Typeface.BOLD))
                    }

                    else -> letter
                }
            } else {
                // The drawable id is resolved by name on each bind; an unknown name yields 0,
                // which is not a valid drawable id.
                textView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, itemView.context.resources
                        .getIdentifier(item.icon, "drawable", itemView.context.packageName)))
            }
            // Position is captured when binding, so the listener reports the index the row had at
            // that time.
            itemView.setOnClickListener(ItemPositionClickListener(this, item, position))
        }
    }
}
