/*
 * Binds a list of EnhanceBean items to rows of a RecyclerAdapter, showing each item's name as text
 * and its img as an image resource.
 */
package com.seltarel.imgedit.activitys

import android.widget.ImageView
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.EnhanceBean
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.baserecycler.RecyclerViewHolder
import java.util.ArrayList

class ColourFilterAdapter(mList: ArrayList<EnhanceBean>) : RecyclerAdapter<EnhanceBean>(mList) {
    /**
     * Every view type maps to the same layout, so viewType is ignored.
     */
    override fun getLayoutIdType(viewType: Int): Int {
        return R.layout.adapter_enhance
    }

    override fun bindData(holder: RecyclerViewHolder, item: EnhanceBean, position: Int) {
        holder.setText(R.id.filterTv,item.name)
        holder.findViewById<ImageView>(R.id.filterImg).setImageResource(item.img)
    }

}
