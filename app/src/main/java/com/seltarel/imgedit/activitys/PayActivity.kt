/*
 * Runs the paid-plan screen: the user picks one of three plan cards, which records a goodsId, then
 * taps pay to buy that plan through Alipay. toPay asks ContrastBackend for an Alipay order on an
 * IO coroutine and passes the returned sign to PayTask.payV2 on a plain thread. It then returns to
 * the main thread to parse the result and show a toast, and it stores a pay flag in SPUtil when
 * the status matches REQUEST_STATUS. The plan handlers and toPay share goodsId, so the card tapped
 * last decides what is ordered. initView crosses out the old prices and fetches the product list
 * only to log it.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask
import com.apkfuns.logutils.LogUtils
import com.velrinex.backend.ContrastBackend
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.MathUtils
import com.seltarel.imgedit.utils.payutils.PayResult
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayActivity : BaseActivity() {

    /**
     * toPay compares this against PayResult.resultStatus with TextUtils.equals, which returns
     * false rather than throwing when the status is null.
     */
    val REQUEST_STATUS = "9000"

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initView()
        initClick()
    }

    /**
     * No title view is handed to the base class, unlike PayProtocolActivity, which returns its top
     * bar.
     */
    override fun getTitleView(): View? {
        return null
    }

    /**
     * Every plan handler first calls setDefTextStyle to reset all three cards, then highlights its
     * own card, so only one card looks selected at a time.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        findViewById<TextView>(R.id.agreementClick)
            .setOnClickListener { PayProtocolActivity.startActivity(mContext) }
        // The goodsId field is read when the button is tapped, so the plan selected at that moment
        // is the one ordered.
        findViewById<TextView>(R.id.toPayClick).setOnClickListener { toPay(goodsId) }
        findViewById<LinearLayout>(R.id.everyClick).setOnClickListener {
            setDefTextStyle()
            findViewById<LinearLayout>(R.id.everyClick)
                .setBackgroundResource(R.drawable.corners_solid_yellow_8)
            findViewById<TextView>(R.id.everyTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.everyPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.everyOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.sel_color))
            findViewById<TextView>(R.id.everyDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            // The card ids are 52, 53 and 54, and a tap overwrites any earlier choice; toPay sends
            // this value to createOrderByAliPay.
            goodsId = 52
        }
        findViewById<LinearLayout>(R.id.yearClick).setOnClickListener {
            setDefTextStyle()
            findViewById<LinearLayout>(R.id.yearClick)
                .setBackgroundResource(R.drawable.corners_solid_yellow_8)
            findViewById<TextView>(R.id.yearTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.yearPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.yearOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.sel_color))
            findViewById<TextView>(R.id.yearDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            goodsId = 53
        }
        findViewById<LinearLayout>(R.id.quarterClick).setOnClickListener {
            setDefTextStyle()
            findViewById<LinearLayout>(R.id.quarterClick)
                .setBackgroundResource(R.drawable.corners_solid_yellow_8)
            findViewById<TextView>(R.id.quarterTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.quarterPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            findViewById<TextView>(R.id.quarterOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.sel_color))
            findViewById<TextView>(R.id.quarterDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.black))
            goodsId = 54
        }
    }

    private var clickNumber = 0

    /**
     * Stays 0 until a plan card is tapped, and holds the last tapped plan's id after that.
     */
    private var goodsId = 0

    /**
     * Each tap starts its own order-and-pay sequence: backend order on IO, Alipay payment on a new
     * thread, then result handling on Main.
     */
    private fun toPay(goodsId: Int) {
        clickNumber++
        val orderId = MathUtils.getBlueId(mContext)
        lifecycleScope.launch(Dispatchers.IO) {
            val aliPayOrderCreateResult = ContrastBackend.getInstance(mContext).createOrderByAliPay(
                goodsId,
                orderId
            )
            // Payment only goes ahead when the backend reports success, because the sign it
            // returns is what payV2 needs.
            if (aliPayOrderCreateResult.success) {
                // payV2 blocks until the Alipay flow finishes, so it runs on its own thread; true
                // asks the SDK to show its loading indicator.
                Thread {
                    val aliPayTask = PayTask(this@PayActivity)
                    val data = aliPayTask.payV2(aliPayOrderCreateResult.data!!.sign, true)
                    // Toasts and later UI work must run on the main thread, so parsing and
                    // reporting switch back to Main.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val payResult = PayResult(data)
                        val resultStatus = payResult.resultStatus
                        // 判断 resultcode 为 9000 则代表支付成功
                        if (TextUtils.equals(resultStatus, REQUEST_STATUS)) {
                            // 支付成功
                            SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                            ToastUtil.showShort(mContext, "支付成功")
                        } else {
                            // 支付失败
                            ToastUtil.showShort(mContext, "支付失败")
                        }
                    }
                }.start()
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        // Assigning to flags replaces any paint flags already set with strike-through alone, so
        // each old price is drawn crossed out.
        findViewById<TextView>(R.id.everyOldTv)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.yearOldTv)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.quarterOldTv)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The product list is fetched off the main thread and only written to the log; the plan
        // cards do not use it.
        lifecycleScope.launch(Dispatchers.IO) {
            val obtainProducts =
                ContrastBackend.getInstance(mContext).obtainProducts()
            LogUtils.e("obtainProducts=====$obtainProducts")
        }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Puts all three cards back to the unselected look: gray background, white name and price, and
     * def_color for the old price and detail text.
     */
    private fun setDefTextStyle() {
        findViewById<LinearLayout>(R.id.everyClick)
            .setBackgroundResource(R.drawable.corners_solid_gray_8)
        findViewById<TextView>(R.id.everyTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.everyPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.everyOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))
        findViewById<TextView>(R.id.everyDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))

        findViewById<LinearLayout>(R.id.yearClick)
            .setBackgroundResource(R.drawable.corners_solid_gray_8)
        findViewById<TextView>(R.id.yearTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.yearPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.yearOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))
        findViewById<TextView>(R.id.yearDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))

        findViewById<LinearLayout>(R.id.quarterClick)
            .setBackgroundResource(R.drawable.corners_solid_gray_8)
        findViewById<TextView>(R.id.quarterTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.quarterPriceTv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<TextView>(R.id.quarterOldTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))
        findViewById<TextView>(R.id.quarterDetailTv).setTextColor(ContextCompat.getColor(mContext, R.color.def_color))
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_layout
    }

    companion object {
        /**
         * Starts the screen with a plain explicit intent that carries no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, PayActivity::class.java)
            context.startActivity(intent)
        }
    }
}
