/*
 * Base adapter over a fixed list. Subclasses supply the layout for each view type and fill each
 * row, and one optional listener receives the clicked view and its position.
 */
package com.seltarel.imgedit.utils.baserecycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用列表适配器：子类给出布局并绑定数据
 */
abstract class RecyclerAdapter<T>(private val list: List<T>) : RecyclerView.Adapter<RecyclerViewHolder>() {
    private var onItemClick: ((View, Int) -> Unit)? = null

    abstract fun getLayoutIdType(viewType: Int): Int

    abstract fun bindData(holder: RecyclerViewHolder, bean: T, position: Int)

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutIdType(viewType), parent, false))

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        bindData(holder, list[position], position)
        // The listener is read at click time, so one set after binding still works; the position
        // passed is the one captured at bind time.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, position) }
    }

    override fun getItemCount() = list.size
}
