/*
 * Builds dialogs without a title from a layout, placed by a gravity. Each has a transparent window
 * background and a width that either wraps the content or fills the screen.
 */
package com.seltarel.imgedit.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

object PopUpDialog {

    /** 宽度包裹内容的弹窗 */
    fun btmWrapLog(context: Context, layout: Int, gravity: Int): Dialog =
        create(context, layout, gravity, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** 宽度铺满的弹窗 */
    fun btmMatchLog(context: Context, layout: Int, gravity: Int): Dialog =
        create(context, layout, gravity, ViewGroup.LayoutParams.MATCH_PARENT)

    private fun create(context: Context, layout: Int, gravity: Int, width: Int): Dialog {
        val dialog = Dialog(context)
        // Must come before setContentView, because window features requested later throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.window?.apply {
            // Clears the default window background so only the layout's own shape shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravity)
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }
}
