/*
 * Shows either the privacy policy or the user agreement, chosen by the int "id" extra. It also
 * turns three web addresses inside the policy string into tappable links. A value of 0 sets the
 * policy title and shows tv1. Any other value, including -1 when the extra is missing, sets the
 * agreement title and shows tv2. The links are attached only to tv1, so they work only in the
 * policy view.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import kotlinx.android.synthetic.main.act_privacy_layout.*

class PrivacyActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context, type: Int) {
            var intent: Intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("id", type)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        // -1 is the default when no "id" extra was sent. It falls into the else branch, like any
        // value other than 0.
        when (intent.getIntExtra("id", -1)) {
            0 -> {
                titleTv.text = mContext.resources.getString(R.string.zhengce)
                tv1.visibility = View.VISIBLE
                tv2.visibility = View.GONE
            }
            else -> {
                titleTv.text = mContext.resources.getString(R.string.xieyi)
                tv1.visibility = View.GONE
                tv2.visibility = View.VISIBLE
            }

        }
        // Each span is placed by finding its address in the string with indexOf and ending it that
        // many characters later. For example, an address that starts at index 40 and is 35
        // characters long covers 40 up to 75, exclusive. The literal given to URLSpan and both
        // indexOf calls must match the text exactly. If it is not found, indexOf gives -1 and
        // setSpan rejects the negative start with an exception.
        val policyText = resources.getString(R.string.yinsizhengce)
        val spannableString = SpannableString(policyText)
        //文档型
        val clickableSpan1: ClickableSpan = URLSpan("https://partner.toutiao.com/privacy")
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the address out of the
        // link.
        spannableString.setSpan(
            clickableSpan1,
            policyText.indexOf("https://partner.toutiao.com/privacy"),
            policyText.indexOf("https://partner.toutiao.com/privacy")
                    + "https://partner.toutiao.com/privacy".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //文档型
        val clickableSpan2: ClickableSpan = URLSpan("https://opendocs.alipay.com/open/54/01g6qm")
        spannableString.setSpan(
            clickableSpan2,
            policyText.indexOf("https://opendocs.alipay.com/open/54/01g6qm"),
            policyText.indexOf("https://opendocs.alipay.com/open/54/01g6qm")
                    + "https://opendocs.alipay.com/open/54/01g6qm".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //文档型
        val clickableSpan3: ClickableSpan =
            URLSpan("https://payapp.weixin.qq.com/summeract/gdpr/home")
        spannableString.setSpan(
            clickableSpan3,
            policyText.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home"),
            policyText.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home")
                    + "https://payapp.weixin.qq.com/summeract/gdpr/home".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod is what lets tv1 pass taps to the URLSpans. Each span opens its
        // address through an ACTION_VIEW intent.
        tv1.text = spannableString
        tv1.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun getLayoutId(): Int = R.layout.act_privacy_layout

    override fun getTitleView(): View? = null
    override fun onApiCreate(): Api? =null
}
