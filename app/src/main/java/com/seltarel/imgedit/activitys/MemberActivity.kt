/*
 * Shows the member screen from act_member_layout with an immersive status bar, no title view and
 * no API; its click and view setup add nothing else.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api

class MemberActivity: BaseActivity(){
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()

    }

    override fun getLayoutId(): Int =R.layout.act_member_layout

    override fun getTitleView(): View?=null

    private fun initClick() {

    }

    override fun onApiCreate(): Api?=null

    companion object{
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun startActivity(context: Context){
            val starter = Intent(context, MemberActivity::class.java)
            context.startActivity(starter)
        }
    }
}
