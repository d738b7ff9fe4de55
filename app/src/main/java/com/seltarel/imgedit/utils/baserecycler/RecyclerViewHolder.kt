/*
 * Wraps a row view with typed lookups by id and a shortcut for setting a TextView's text.
 */
package com.seltarel.imgedit.utils.baserecycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        findViewById<TextView>(id).text = text
    }
}
