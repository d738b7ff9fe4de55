/*
 * Opens a static screen built from act_discounts_layout. It registers itself with ActivityManager,
 * applies ImmersionBar to the system bars, and supplies no title view and no Api.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager

class DiscountsActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.act_discounts_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onBaseCreate(instance: Bundle?) {
        ActivityManager.addActivity(this)
        initClick()
        initView()
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object {
        /**
         * Needs only a context, because no extras are put on the intent.
         */
        fun startActivity(
            context: Context
        ) {
            val i = Intent(context, DiscountsActivity::class.java)
            context.startActivity(i)
        }
    }

    private fun initClick() {

    }

    private fun initView() {
        ImmersionBar.with(this).init()
    }

}
