/*
 * Shows one image full screen from the string passed in the "IMG" extra and closes when the image
 * is tapped. The starter in the companion object writes that key and initView reads it back, so
 * both places must use the same key. Glide loads the string as a path or URL into imgView.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import kotlinx.android.synthetic.main.act_photo_layout.*

class PhotoActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context, url: String) {
            var intent: Intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra("IMG", url)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        //获取图片路径
        var path = intent.getStringExtra("IMG");
        Glide.with(mContext).load(path).into(imgView)
        imgView.setOnClickListener { finish() }
    }

    // This screen makes no network requests, so it supplies no Api.
    override fun onApiCreate(): Api?=null

    override fun getLayoutId(): Int {
        return R.layout.act_photo_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
