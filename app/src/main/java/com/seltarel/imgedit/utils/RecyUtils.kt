/*
 * Sets a RecyclerView's layout manager, either a grid with a given column count or a vertical
 * list.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyUtils {

    /** 网格，spanCount 列 */
    fun setRyLaSpanCount(recyclerView: RecyclerView, context: Context, spanCount: Int) {
        // spanCount must be at least 1; GridLayoutManager rejects smaller values.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }

    /** 竖向列表 */
    fun setRyLayoutManagerVer(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
}
