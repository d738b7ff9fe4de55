/*
 * Gates features on the stored user-agreement flag "one" and on storage and camera permissions via
 * EasyPermissions. Each judgePermission overload returns true only when the agreement is accepted
 * and all three permissions are held. Otherwise it shows a toast or starts a permission request
 * with code 1 and returns false, so the outcome of that request arrives later and not as this
 * return value.
 */
package com.seltarel.imgedit.utils

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

object PermissionUtils {

    /**
     * Returns the shared array itself, so any change a caller makes alters later checks and
     * requests.
     */
    public fun getMPermission():Array<String>{
        return mPermission;
    }

    private val mPermission = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    fun judgePermission(activity: Activity) : Boolean {
        val context = activity as Context
        val one = SPUtil.getString(context, "one", "one_key")
        // Null, blank or "0" all count as not agreed.
        if (one.isNullOrBlank() || one.equals("0")) {
            ToastUtil.showShort(context, "您没有同意用户协议，功能暂时无法使用..")
            return false;
        }
        if (EasyPermissions.hasPermissions(context, *mPermission)) {
            return true;
        } else {
            getPermission(activity)
        }

        return false
    }

    fun judgePermission(context: Context, fragment : Fragment) : Boolean {
        val one = SPUtil.getString(context, "one", "one_key")
        if (one.isNullOrBlank() || one.equals("0")) {
            ToastUtil.showShort(context, "您没有同意用户协议，功能暂时无法使用..")
            return false;
        }
        if (EasyPermissions.hasPermissions(context, *mPermission)) {
            return true;
        } else {
            getPermission(fragment)
        }
        return false
    }

    fun getPermission(fragment : Fragment) {
        // Both overloads use request code 1 and show the same rationale with 确定 and 取消 buttons.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(fragment, 1, *mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消").build()
        )
    }

    fun getPermission(activity: Activity) {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(activity, 1, *mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消").build()
        )
    }

}
