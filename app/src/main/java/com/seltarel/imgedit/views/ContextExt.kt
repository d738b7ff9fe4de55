/*
 * Extension helpers for Android Context, Fragment and View that read the status bar height, set
 * system UI flags and screen orientation, build file paths in the public DCIM folder, ask the
 * media scanner to index a file, and show toasts. The functions share no state. The Fragment
 * versions call requireActivity or requireContext, so the fragment must be attached when they run.
 */
package com.seltarel.imgedit.views

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.io.File

fun Context.statusHeight():Int{
    // Looks up the platform dimen by name; getIdentifier returns 0 when it is not found, which
    // makes the height 0.
    val identifier: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if(identifier>0)resources.getDimensionPixelSize(identifier) else 0
}

fun Fragment.statusHeight():Int{
    val identifier: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if(identifier>0)resources.getDimensionPixelSize(identifier) else 0
}

/**
 * Both branches keep LAYOUT_FULLSCREEN so content draws under the status bar; only isDark false
 * adds LIGHT_STATUS_BAR for dark icons.
 */
fun Fragment.darkStatus(isDark:Boolean){
    //设置状态栏颜色
    requireActivity().getWindow().getDecorView().setSystemUiVisibility(
        (if(isDark) View.SYSTEM_UI_FLAG_LAYOUT_STABLE else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    )
}

fun Fragment.navigationBarColor(color:Int){
    requireActivity().getWindow().setNavigationBarColor(color)
}

fun Context.cameraDir(): File {
    // mkdir creates only the final Camera folder, and its result is not checked.
    return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera").apply { if(!exists())mkdir() }
}

fun Context.scanningFile(path:String,mimeType:String){
    // The callback is null, so the caller is not told when scanning finishes.
    MediaScannerConnection.scanFile(this, arrayOf(path), arrayOf(mimeType), null)
}

fun View.offsetState(){
    val identifier: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    // Replaces all padding, so left, right and bottom become 0.
    setPadding(0,if(identifier>0)resources.getDimensionPixelSize(identifier) else 0,0,0)
}

fun Fragment.toast(text:String){
    Toast.makeText(this.requireContext(),text,Toast.LENGTH_SHORT).show()
}

fun Fragment.fullscreen(enable:Boolean){
    if(enable){
        requireActivity().window.decorView.systemUiVisibility=
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// hide nav bar
        // Turning fullscreen on hides the status and navigation bars and forces landscape; turning
        // it off restores portrait.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }else{
        requireActivity().window.decorView.systemUiVisibility= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}

fun Context.createWithSuffix(suffix: String): File {
    val currentTimeMillis = System.currentTimeMillis()
    val output=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    // The name is the current time in milliseconds plus the suffix, e.g. 1700000000000.jpg. If
    // that file exists, createNewFile returns false and the existing file is returned.
    return File(output, "$currentTimeMillis.${suffix}").apply {  this.createNewFile()  }

}

fun Context.obtainPathBySuffix(suffix: String): String {
    val currentTimeMillis = System.currentTimeMillis()
    val output=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    // Same naming as createWithSuffix, but no file is created.
    return "${output.absolutePath}/$currentTimeMillis.${suffix}"

}
