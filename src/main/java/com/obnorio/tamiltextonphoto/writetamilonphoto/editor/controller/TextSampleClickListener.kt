/*
 * Writes a tapped letter key's displayed text into the editor field. Keys whose mode is not 1 are
 * appended and reported to the activity together with the key. Mode 1 keys replace the field's
 * last character unless the shown text equals the key's content, in which case the text is only
 * appended. Any exception is logged to Crashlytics rather than thrown.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.glyphs.TextKey

internal class TextSampleClickListener(private val editorActivity: EditorTextActivity, private val letterItem: TextKey, private val textView: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        try{
            if(letterItem.mode != 1){
                editorActivity.findViewById<EditText>(R.id.editText).append(textView.text)
                editorActivity.onKeyInserted(letterItem)
            }else {
                // For example, with the field holding "abc" and a key showing "x" whose content
                // differs, the result is "abx".
                if(textView.text != letterItem.content){
                    val prevText = editorActivity.findViewById<EditText>(R.id.editText).text.toString()
                    // When the field is empty, nothing is written.
                    if(prevText.isNotEmpty()){
                        // Replace the last typed character with this key's text
                        val str = prevText.removeRange(prevText.length - 1, prevText.length)
                        // The text is cleared and rebuilt through append rather than set in one
                        // step.
                        editorActivity.findViewById<EditText>(R.id.editText).setText("")
                        editorActivity.findViewById<EditText>(R.id.editText).append(str)

                        editorActivity.findViewById<EditText>(R.id.editText).append(textView.text)
                        // This path reports the insertion without the key, unlike the mode-not-1
                        // path.
                        editorActivity.onKeyInserted()
                    }
                }
                else{
                    // This path does not call onKeyInserted.
                    editorActivity.findViewById<EditText>(R.id.editText).append(textView.text)
                }
            }
        }catch (e:Exception){
            Crashlytics.logException(e)
        }
    }
}
