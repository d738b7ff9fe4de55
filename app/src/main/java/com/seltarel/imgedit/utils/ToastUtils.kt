/*
 * Shows a long toast from any thread by posting it to the main looper with the application
 * context.
 */
package com.seltarel.imgedit.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.seltarel.imgedit.App

object ToastUtils {

    /** 任意线程可调，在主线程显示 */
    fun showLongToast(text: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.getInstans(), text, Toast.LENGTH_LONG).show()
        }
    }
}
