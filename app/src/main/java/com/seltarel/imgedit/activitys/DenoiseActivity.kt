/*
 * Shows the image whose file path arrives in the "IMG" extra and lets the user rescale what is on
 * screen, either to one of three preset sizes or to a typed width and height, by snapshotting
 * imgLayout and scaling that snapshot into imgView. Tapping the image or the confirm button shows
 * or hides the function panel, and one shared flag tracks which state it is in. Saving asks for
 * confirmation, writes the rendered view under the source file's base name and may remove the
 * source. Exporting writes it under a timestamp name and closes the screen. File writes run on the
 * IO dispatcher, and the follow-up UI work is posted back to the main dispatcher.
 */
package com.seltarel.imgedit.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.imgedit.utils.dialog.PopUpDialog
import com.seltarel.lib_base.utils.ToastUtil
import java.io.File
import kotlinx.android.synthetic.main.act_denoise_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DenoiseActivity : BaseActivity() {
    private var imgUrl = ""
    var imgName = ""
    /**
     * True while the function panel is showing. Both the image tap and the confirm button flip it,
     * so they stay in step with what the user sees.
     */
    private var isVisibility = true
    /**
     * Target sizes are kept as strings; "0" means no size chosen yet, so the confirm button does
     * not rescale until a preset has been picked or a size typed.
     */
    private var myWidth = "0"
    private var myHeight = "0"
    var backDialog: Dialog? = null
    override fun getLayoutId(): Int {
        return R.layout.act_denoise_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onBaseCreate(instance: Bundle?) {
        ActivityManager.addActivity(this)
        initClick()
        initView()
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object {
        /**
         * Callers pass a file path, not a URI. It is read back from the "IMG" extra when the image
         * is first shown and again when saving.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val i = Intent(context, DenoiseActivity::class.java)
            i.putExtra("IMG", imgUrl)
            context.startActivity(i)
        }
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
        noClick.setOnClickListener {
            finish()
        }
        yesClick.setOnClickListener {
            // The confirm button also toggles the panel, so each press hides or shows it as well
            // as applying a size.
            if (isVisibility) {
                functionLayout.visibility = View.GONE
            } else {
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
            // Typed values win only when both fields are filled. They then replace any preset and
            // the preset buttons are unchecked, while one empty field leaves the previous size in
            // force.
            if (!TextUtils.isEmpty(widthEdit.text.toString()) && !TextUtils.isEmpty(heightEdit.text.toString())) {
                myWidth = widthEdit.text.toString()
                myHeight = heightEdit.text.toString()
                defBtn1Click.isChecked = false
                defBtn2Click.isChecked = false
                defBtn3Click.isChecked = false
            }
            // Both sides must be whole numbers above 1, from a preset button or the fields.
            if ((myWidth.toIntOrNull() ?: 0) > 1 && (myHeight.toIntOrNull() ?: 0) > 1) {
                // Scaling starts from a snapshot of imgLayout as it is drawn now, so repeated
                // confirms rescale the already rescaled picture rather than the original file.
                imgView.setImageBitmap(
                    changeImg(
                        SaveUtils.getViewBitmap(imgLayout),
                        myWidth.toInt(),
                        myHeight.toInt()
                    )
                )
            }
        }
        imgLayout.setOnClickListener {
            if (isVisibility) {
                functionLayout.visibility = View.GONE
            } else {
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }
        saveClick.setOnClickListener {
            // The dialog is built anew on each tap of save, and its yes and no handlers are
            // attached to that new instance.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)

            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                // A missing extra becomes the text "null" through Kotlin's nullable toString
                // rather than throwing.
                imgUrl = intent.getStringExtra("IMG").toString()
                val img = File(imgUrl)
                // Only the part before the first dot is kept, so "photo.v2.jpg" becomes "photo".
                imgName = img.name.split(".")[0]
                // The view is drawn on the main thread; the source file is deleted only once the
                // rendered view is saved under the same base name, and not when that save wrote
                // over it.
                val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
                lifecycleScope.launch(Dispatchers.IO) {
                    val saved = SaveUtils.savePhotoToSDCard(
                        mContext,
                        viewBitmap,
                        App.url,
                        imgName
                    )
                    if (saved != img) img.delete()
                    // The toast, the gallery rescan of the save folder and the dialog dismissal
                    // touch the UI, so they are posted back to the main thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf(App.url),
                            null
                        ) { _, _ -> }
                        backDialog?.dismiss()
                    }
                }
            }

            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }
        exportClick.setOnClickListener {
            // The snapshot is taken before launching so the view is read on the main thread. The
            // timestamp name keeps the export apart from the source file, which is left in place.
            val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
            lifecycleScope.launch(Dispatchers.IO) {
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    viewBitmap,
                    App.url,
                    System.currentTimeMillis().toString()
                )
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "已保存至相册")
                    finish()
                }
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        imgUrl = intent.getStringExtra("IMG").toString()
        // decodeFile loads the full-size image at the given path for the first display, before any
        // rescaling.
        val img = BitmapFactory.decodeFile(imgUrl)
        imgView.setImageBitmap(img)
        defBtn1Click.setOnClickListener {
            // Each preset sets both sides, clears the typed fields so that a later confirm keeps
            // the preset, and rescales at once. This one yields a 360 x 480 bitmap.
            myWidth = "360"
            myHeight = "480"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
        defBtn2Click.setOnClickListener {
            myWidth = "720"
            myHeight = "1280"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
        defBtn3Click.setOnClickListener {
            myWidth = "1080"
            myHeight = "1920"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
    }

    /**
     * createScaledBitmap returns a bitmap of exactly width by height with filtering on, so the
     * aspect ratio is not kept. For example, a 1000 x 1000 snapshot scaled to 1080 x 1920 is
     * stretched vertically.
     */
    private fun changeImg(bit: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bit, width, height, true)
    }
}
