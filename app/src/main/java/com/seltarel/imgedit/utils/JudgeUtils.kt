/*
 * Tracks payment state in SPUtil preferences. BackgroundUtils decides from the stored "tryout",
 * "command" and "pay_status" values whether a feature may run, and opens PayActivity when it may
 * not. mHandler takes a pay result posted as a Message and records success. It then calls
 * getVipData, whose server reply sets pay_status to "1" on success or "0" on error code -1.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.seltarel.imgedit.App
import com.seltarel.imgedit.activitys.PayActivity
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.payutils.PayResult
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp
import com.seltarel.lib_base.net.BaseBack
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil

object JudgeUtils {

    fun BackgroundUtils(context: Context): Boolean {

        val pay_status = SPUtil.getString(context, "pay_status", "pay_status_key")
        val command = SPUtil.getBoolean(context, "command", "command_key", false)
        val tryout = SPUtil.getString(context, "tryout", "")

        // On the first call tryout is not "1", so it is saved as "1" and true is returned.
        // Afterwards, command false gives true. Command true with pay_status "0" opens PayActivity
        // and gives false, and any other pay_status gives true.
        if ("1" == tryout) {
            if (!command) {
                return true;
            } else {
                if ("1" == tryout) {
                    if ("0" == pay_status) {
                        PayActivity.startActivity(context)
                        return false;
                    }
                } else {
                    SPUtil.save(context, "tryout", "", "1")
                    return true;
                }
            }
        } else {
            SPUtil.save(context, "tryout", "", "1")
            return true;
        }
        return true


    }

    private val REQUEST_STATUS = "9000"//支付状态码
    //异步处理支付系统返回的支付结果
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only what == 1 is handled, and its obj must be the result map, or the cast throws
            // ClassCastException.
            if (msg.what == 1) {
                val map = msg.obj as Map<String?, String?>
                val resultStatus = PayResult(map).resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, REQUEST_STATUS)) {
                    //支付成功,设置VIP已开通
                    SPUtil.save(App.getInstans(), "pay_status", "pay_status_key", "1")
                    ToastUtil.showShort(App.getInstans(), "支付成功")
                } else {
                    //支付失败
                    ToastUtil.showShort(App.getInstans(), "支付失败")
                }
                // Runs after success and failure alike, so the server reply can overwrite the
                // locally saved "1".
                getVipData()
            }
        }
    }

    fun getVipData() {
        val instant = App.getInstans()
        val blueId = MathUtils.getBlueId(instant)
        Api(instant).setRedirect(false);
        Api(instant).getAllVip(blueId, object : IBaseRequestImp<BaseBack>() {
            override fun onRequestSuccess(t: BaseBack) {
                //购买成功
                SPUtil.save(instant, "pay_status", "pay_status_key", "1")
            }

            override fun onRequestError(code: Int, error: String) {
                // Only code -1 clears pay_status; other errors leave it unchanged.
                if (code == -1) {
                    SPUtil.save(instant, "pay_status", "pay_status_key", "0")
                }
            }
        })
    }

}
