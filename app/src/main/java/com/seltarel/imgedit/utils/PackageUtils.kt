/*
 * Opens an app's details page in a store app through a market URI, and reads this app's version
 * code.
 */
package com.seltarel.imgedit.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seltarel.lib_base.utils.ToastUtil

object PackageUtils {

    /**
     * 打开应用市场中 appPackage 的详情页；marketPackage 不为空时指定该市场
     */
    fun startPackageName(context: Context, appPackage: String, marketPackage: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage"))
        // An empty marketPackage lets the system pick any app that handles market links.
        if (marketPackage.isNotEmpty()) intent.setPackage(marketPackage)
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShort(context, "未找到应用市场")
        }
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
