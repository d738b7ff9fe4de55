/*
 * A screen with the act_adjust_layout layout that only sets up an immersive status bar; initClick
 * registers no listeners, and onApiCreate returns null, so no Api is created.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api

class OpticsActivity : BaseActivity() {


    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
    }

    private fun initClick() {

    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_adjust_layout
    }

    override fun getTitleView(): View? {
        return null
    }
    companion object {
        /**
         * Puts the picture path into the Intent under the "IMG" key before starting this screen.
         */
        fun startActivity(context: Context, imgUrl:String) {
            val intent = Intent(context, OpticsActivity::class.java)
            intent.putExtra("IMG",imgUrl)
            context.startActivity(intent)
        }
    }
}
