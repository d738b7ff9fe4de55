/*
 * Lets the user adjust the brightness, exposure and highlights/shadows of one image file on a
 * GPU-rendered preview, then write the result out. The file path arrives as the "IMG" extra set by
 * the companion starter. initView decodes that file into the GPUImageView and builds one filter
 * group and three filters, all kept as fields. Each seek bar adds its filter to the shared group
 * on first touch; every later progress change updates that filter and sets the group on the view
 * again. Save and export both capture the filtered view in an IO coroutine, hand it to SaveUtils,
 * and switch to the main thread to show the toast.
 */
package com.seltarel.imgedit.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.imgedit.utils.dialog.PopUpDialog
import com.seltarel.lib_base.utils.ToastUtil
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LuminanceActivity: BaseActivity() {
    /**
     * Shared group that every seek bar adds into and that is set on the view after each change; it
     * holds no filters until a bar is first touched.
     */
    private var filterGroup: GPUImageFilterGroup?=null
    private var brightnessGroup: GPUImageBrightnessFilter?=null
    private var exposureGroup: GPUImageExposureFilter?=null
    private var highlightShadowGroup: GPUImageHighlightShadowFilter?=null
    private var imgUrl = ""
    var backDialog: Dialog?=null
    var imgName =""
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.luminanceNoClick).setOnClickListener {
            finish()
        }
        // Confirming hides the panel and clears the flag, so the next tap on the image brings the
        // panel back.
        findViewById<ImageView>(R.id.luminanceYesClick).setOnClickListener {
            isVisibility = false
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        }
        // The panel toggles on each tap, and the flag flips after the visibility is set, so it
        // always describes the state before the tap.
        findViewById<LinearLayout>(R.id.imgLayout).setOnClickListener {
            if (isVisibility){
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
            }
            isVisibility = !isVisibility



        }
        findViewById<ImageView>(R.id.saveClick).setOnClickListener{
            // The hint dialog is kept in a field so the background save can dismiss it once it is
            // back on the main thread.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val file = File(intent.getStringExtra("IMG"))
                val name = file.name
                // Only the part before the first dot is kept, so "photo.v2.jpg" is saved under the
                // name "photo".
                imgName = name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO){
                    // The original file is replaced by the edited capture under the same name,
                    // deleted only once the capture is saved and not when the save wrote over it
                    val capture = findViewById<GPUImageView>(R.id.imgView).capture()
                    val saved = SaveUtils.savePhotoToSDCard(mContext,capture,
                        App.url, imgName)
                    if (saved != file) file.delete()
                    lifecycleScope.launch(Dispatchers.Main){
                        ToastUtil.showShort(mContext,"已保存至相册")
                        // Asks the media scanner to index App.url so the saved image shows up in
                        // the gallery; the completion callback does nothing.
                        MediaScannerConnection.scanFile(mContext, arrayOf<String>(App.url), null) { path, uri -> }
                        backDialog?.dismiss()
                    }
                }
            }
            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()

        }

        // Export names the capture with the current time in milliseconds, so it does not reuse the
        // original file's name, and it closes the screen after the toast.
        findViewById<TextView>(R.id.exportClick).setOnClickListener {
            lifecycleScope.launch (Dispatchers.IO){
                val capture = findViewById<GPUImageView>(R.id.imgView).capture()
                SaveUtils.savePhotoToSDCard(mContext,capture,
                    App.url, System.currentTimeMillis().toString())
                lifecycleScope.launch(Dispatchers.Main){
                    ToastUtil.showShort(mContext,"已保存至相册")
                    finish()
                }
            }

        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        imgUrl = intent.getStringExtra("IMG").toString()
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        // The preview ratio comes from the decoded bitmap, so a 4000 by 3000 photo gives 1.333 and
        // the view keeps the photo's shape.
        val v = bitmap.width.toFloat() / bitmap.height.toFloat()
        findViewById<GPUImageView>(R.id.imgView).setRatio(v)
        findViewById<GPUImageView>(R.id.imgView).setImage(bitmap)
        filterGroup = GPUImageFilterGroup()
        brightnessGroup = GPUImageBrightnessFilter()
        exposureGroup = GPUImageExposureFilter()
        highlightShadowGroup = GPUImageHighlightShadowFilter()
        findViewById<SeekBar>(R.id.luminanceBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // Bar progress is divided by ten, so progress 5 gives brightness 0.5 and the label
                // reads "0.5".
                brightnessGroup?.setBrightness(progress / 10.0f)
                findViewById<TextView>(R.id.luminanceTv).text = "${progress / 10.0f}"
                // The same group instance is set again so the view re-renders with the changed
                // value.
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // A filter joins the group only once, when its bar is first touched, so untouched
                    // adjustments are never applied and a later drag only changes its value.
                    filterGroup?.addFilterOnce(brightnessGroup)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        findViewById<SeekBar>(R.id.exposureBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                exposureGroup?.setExposure(progress / 10.0f)
                findViewById<TextView>(R.id.exposureTv).text = "${progress / 10.0f}"
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Exposure follows the same rule as brightness and joins the group only on the
                    // first touch of its bar.
                    filterGroup?.addFilterOnce(exposureGroup)

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        findViewById<SeekBar>(R.id.shadowBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // One progress value drives both highlights and shadows, so progress 3 sets both
                // to 0.3; this bar updates no label.
                highlightShadowGroup?.setHighlights(progress/10.0f)
                highlightShadowGroup?.setShadows(progress/10.0f)
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

                    filterGroup?.addFilterOnce(highlightShadowGroup)

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
    /**
     * Starts true, so the first tap on the image hides the function panel.
     */
    private var isVisibility = true
    override fun getLayoutId(): Int = R.layout.act_luminance_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null


    companion object{
        /**
         * Passes the image path under "IMG", the key that initView and the save action read back.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val starter = Intent(context, LuminanceActivity::class.java)
                .apply {
                    putExtra("IMG", imgUrl)
                }
            context.startActivity(starter)
        }
    }


}
