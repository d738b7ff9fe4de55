/*
 * Signs in with a mobile number and password through the Api built in onApiCreate. Both fields
 * must be non-empty before the request is sent. On success the returned token is stored in
 * preferences, the profile screen opens and this screen closes.
 */
package com.seltarel.imgedit.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.activitys.BaseActivity
import com.seltarel.imgedit.activitys.MineActivity
import com.seltarel.imgedit.beans.LoginBean
import com.seltarel.imgedit.net.Api
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import kotlinx.android.synthetic.main.act_login_layout.*

class LoginActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        loginClick.setOnClickListener {
            val mobile = mobileEdit.text.toString()
            val password = passwordEdit.text.toString()
            // Fields are checked in order, so an empty mobile is reported first and only one toast
            // shows even when both fields are empty.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showShort(mContext, "请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShort(mContext, "请输入密码")
                return@setOnClickListener
            }
            // A refused login is toasted by Api with the server's message.
            api.toLogin(mobile, password, object : IBaseRequestImp<LoginBean>() {
                override fun onRequestSuccess(t: LoginBean) {
                    // Stored in preference file apptoken under key apptoken_key before the next
                    // screen opens.
                    SPUtil.save(mContext, "apptoken", "apptoken_key", t.token)
                    MineActivity.startActivity(mContext)
                    // Finishing removes login from the back stack, so pressing back on the profile
                    // screen does not return here.
                    finish()
                }
            })
        }
    }

    override fun onApiCreate(): Api = Api(mContext)

    override fun getLayoutId(): Int = R.layout.act_login_layout

    override fun getTitleView(): View? = titleLayout
}
