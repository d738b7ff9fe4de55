/*
 * Sets up the application: keeps the instance reachable from static code, starts the statistics
 * library with a per-device id from MathUtils, and requests membership data at launch. The
 * companion also holds the save folder and the permission list.
 */
package com.seltarel.imgedit

import android.Manifest
import android.app.Application
import android.os.Environment
import com.seltarel.imgedit.utils.JudgeUtils
import com.seltarel.imgedit.utils.MathUtils
import com.velrinex.backend.ContrastStatistics
import com.velrinex.backend.constants.MarketChannel

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so getInstans, which ToastUtils uses, has a value; reading the lateinit
        // field earlier throws.
        instance = this
        ContrastStatistics.initial("YOUR_APP_ID", MathUtils.getBlueId(this), MarketChannel.HUAWEI)
        JudgeUtils.getVipData()
    }

    companion object {
        private lateinit var instance: App

        /** 作品保存目录，相册页也列这里 */
        val url: String
            get() = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"

        val mPermission = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        @JvmStatic
        fun getInstans(): App = instance
    }
}
