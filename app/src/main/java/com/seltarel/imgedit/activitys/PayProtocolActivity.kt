/*
 * Shows the payment agreement page that the pay screen opens from its agreement link. It gives its
 * top ConstraintLayout to the base class as the title view, and its only action is a back button
 * that closes it.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api

class PayProtocolActivity : BaseActivity() {

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
    }

    /**
     * The base class receives this top bar as the title view.
     */
    override fun getTitleView(): View? {
        return findViewById<ConstraintLayout>(R.id.topConstraintLayout)
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_protocol_layout
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, PayProtocolActivity::class.java)
            context.startActivity(intent)
        }
    }
}
