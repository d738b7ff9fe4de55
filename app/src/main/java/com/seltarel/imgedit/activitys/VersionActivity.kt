/*
 * An about screen that shows the app's version code with a "v " prefix. Its back control closes
 * it. The status bar is set up first, then the click and the text are wired.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.PackageUtils
import kotlinx.android.synthetic.main.act_about_us_layout.*

class VersionActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, VersionActivity::class.java))
        }
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish();}
        // The code is converted with toString and prefixed, so a version code of 3 reads "v 3".
        versionNumber.text="v " +PackageUtils.getVersionCode(mContext).toString()
    }
    override fun getLayoutId(): Int = R.layout.act_about_us_layout

    override fun getTitleView(): View? = null
}
