/*
 * Collects free-text feedback and hands it to the statistics library as a feedback action instead
 * of the app's server. An empty text stops with a toast; otherwise a thank-you toast shows and the
 * screen closes without waiting for any answer.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.lib_base.utils.ToastUtil
import com.velrinex.backend.ContrastStatistics
import com.velrinex.backend.entity.statistics.request.ActionType
import kotlinx.android.synthetic.main.act_feedback_layout.*

class FeedBackActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        submitClick.setOnClickListener {
            val text = feedBackEdit.text.toString()
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showShort(mContext, "请输入反馈内容")
                return@setOnClickListener
            }
            // Sent as a statistics action in the background.
            ContrastStatistics.action(ActionType.FEEDBACK, text)
            ToastUtil.showShort(mContext, "感谢您的反馈")
            finish()
        }
    }

    // No Api is built, so the inherited api field stays null on this screen.
    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int = R.layout.act_feedback_layout

    override fun getTitleView(): View? = titleLayout
}
