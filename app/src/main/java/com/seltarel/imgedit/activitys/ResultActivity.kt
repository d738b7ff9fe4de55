/*
 * Shows an image file named in the launching intent, lets the user tune it with sliders that each
 * drive a GPUImage filter, and writes the result to storage. initView decodes the file, sizes
 * imgView to the picture's aspect ratio and creates the filters. Touching a slider puts its filter
 * into the shared filterGroup, and each progress change updates that filter and assigns the group
 * to imgView again. The save and export buttons capture imgView on an IO coroutine, write it
 * through SaveUtils under App.url and switch back to the main thread for the toast. The
 * isVisibility flag tracks whether functionLayout is shown, and the tap handlers update both
 * together.
 */
package com.seltarel.imgedit.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.Gravity
import android.view.View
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
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter
import kotlinx.android.synthetic.main.act_result_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ResultActivity:BaseActivity(){

    /**
     * Holds the confirmation dialog from the latest save tap so the yes and no handlers can
     * dismiss it; each tap on saveClick replaces it with a new dialog.
     */
    var backDialog:Dialog? = null

    companion object{
        /**
         * The file path travels as the "IMG" extra, which initView and the save handler both read
         * back with getStringExtra.
         */
        fun startActivity(context:Context,imgUrl:String){
            val intent = Intent(context,ResultActivity::class.java)
            intent.putExtra("IMG",imgUrl)
            context.startActivity(intent)
        }
    }

    private var imgUrl = ""
    var imgName = ""
    private var redColor = 0F
    private var greenColor = 0F
    private var blueColor = 0F
    /**
     * Starts true because functionLayout is shown at first; yesClick and the imgLayout toggle both
     * keep it in step with the layout's real visibility.
     */
    private var isVisibility = true
    /**
     * The first three entries give the vignette colour as white (1,1,1); halationBar switches to
     * this array when its progress passes 10.
     */
    private val whiteArr = floatArrayOf(1f,1f,1f, 0f,0f,0f, 0f,0f,0f,0f,0f,0f)
    private val blackArr = floatArrayOf(0f,0f,0f, 0f,0f,0f, 0f,0f,0f,0f,0f,0f)
    /**
     * One group holds every active filter, so their effects stack; the order of stages follows the
     * order in which the user first drags each slider.
     */
    private var filterGroup:GPUImageFilterGroup? = null
    private var contrastFilter:GPUImageContrastFilter? = null
    /**
     * Left null until distinctBar is first dragged, so progress changes before that do nothing
     * because of the safe call.
     */
    private var contrast2Filter:GPUImageContrastFilter? = null
    private var gaussianBlurFilter:GPUImageGaussianBlurFilter? = null
    private var vignetteFilter:GPUImageVignetteFilter? = null
    private var levelsFilter:GPUImageLevelsFilter? = null
    private var sepiaFilter:GPUImageSepiaFilter? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initClick(){
        backClick.setOnClickListener {
            finish()
        }

        noClick.setOnClickListener {
            finish()
        }

        // Sets the flag along with hiding the panel so the next tap on imgLayout shows it again
        // instead of hiding it twice.
        yesClick.setOnClickListener {
            isVisibility = false
            functionLayout.visibility = View.GONE
        }

        saveClick.setOnClickListener {
            // The dialog is built from hint_layout, and its yes and no views are wired below
            // before it is shown.
            backDialog = PopUpDialog.btmWrapLog(mContext,R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val file = File(intent.getStringExtra("IMG"))
                // Keeps the text before the first dot, so "holiday.v2.jpg" becomes "holiday".
                imgName = file.name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO){
                    // Deletes the source file once the filtered capture is written under the
                    // same base name, unless that write went over it.
                    val bitmap = imgView.capture()
                    val saved = SaveUtils.savePhotoToSDCard(mContext, bitmap,App.url,imgName)
                    if (saved != file) file.delete()
                    // The toast, the media scan and the dialog dismissal touch the UI, so they run
                    // in a separate coroutine on the main dispatcher after the IO work ends.
                    lifecycleScope.launch(Dispatchers.Main){
                        ToastUtil.showShort(mContext,"已保存至相册")
                        // Asks the media scanner to index App.url so the saved picture can show up
                        // in the gallery; the completion callback is ignored.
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
            // Unlike save, export names the file with the current time in milliseconds, keeps the
            // source file, and closes the screen once the write ends.
            lifecycleScope.launch(Dispatchers.IO){
                val bitmap = imgView.capture()
                SaveUtils.savePhotoToSDCard(mContext, bitmap,App.url, System.currentTimeMillis().toString())
                lifecycleScope.launch(Dispatchers.Main){
                    ToastUtil.showShort(mContext,"已保存至相册")
                    finish()
                }
            }
        }

        // Tapping the picture flips the panel: hidden if it was shown and shown if it was hidden,
        // with the flag flipped to match.
        imgLayout.setOnClickListener {
            if(isVisibility){
                functionLayout.visibility = View.GONE
            }else{
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }

    }

    private fun initView(){
        ImmersionBar.with(this).init()
        imgUrl = "${intent.getStringExtra("IMG")}"
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        // The ratio is width over height, so a 4000 by 3000 picture gives 1.333, which imgView
        // uses to size itself before the bitmap is set.
        val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
        imgView.setRatio(ratio)//设置显示比例
        imgView.setImage(bitmap)

        // Each slider gets 21 pixels of padding on the left and right, and none on the top or
        // bottom.
        textureBar.setPadding(21,0,21,0)
        distinctBar.setPadding(21,0,21,0)
        hazyBar.setPadding(21,0,21,0)
        halationBar.setPadding(21,0,21,0)
        midpointBar.setPadding(21,0,21,0)
        eclosionBar.setPadding(21,0,21,0)
        nostalgicBar.setPadding(21,0,21,0)
        levels1Bar.setPadding(21,0,21,0)
        levels2Bar.setPadding(21,0,21,0)
        levels3Bar.setPadding(21,0,21,0)

        // Most filters are created here but stay out of the group until their slider is first
        // touched.
        filterGroup = GPUImageFilterGroup()
        contrastFilter = GPUImageContrastFilter()
        gaussianBlurFilter = GPUImageGaussianBlurFilter()
        vignetteFilter = GPUImageVignetteFilter()
        levelsFilter = GPUImageLevelsFilter()
        sepiaFilter = GPUImageSepiaFilter()
        // Puts the vignette centre in the middle of the image, in coordinates where 0 and 1 are
        // the image edges.
        vignetteFilter?.setVignetteCenter(PointF(0.5f,0.5f))

        textureBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress is mapped to contrast as progress / 10 + 1, so 0 gives 1.0 and 5 gives
                // 1.5.
                contrastFilter?.setContrast(progress.toFloat() / 10f + 1f)
                textureTv.text = progress.toString()
                // The group is assigned to imgView again after every change so the view is handed
                // the filter settings just set.
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                filterGroup?.addFilterOnce(contrastFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        distinctBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                contrast2Filter?.setContrast(progress.toFloat() / 10f + 1f)
                distinctTv.text = progress.toString()
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The filter is made and added on the first drag only, so later drags set the same
                // contrast stage again and can take it back to 1.0.
                if (contrast2Filter == null) {
                    contrast2Filter = GPUImageContrastFilter()
                    filterGroup?.addFilter(contrast2Filter)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        hazyBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                hazyTv.text = progress.toString()
                // The blur size is the raw progress value, so a progress of 3 gives a blur size of
                // 3.0.
                gaussianBlurFilter?.setBlurSize(progress.toFloat())
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                filterGroup?.addFilterOnce(gaussianBlurFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        //晕染
        halationBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Above 10 the end point falls again as (20 - progress) / 10 and the colour is
                // white: progress 15 gives 0.5 white, while progress 5 gives 0.5 black and exactly
                // 10 gives 1.0 black.
                if(progress.toFloat() / 10f > 1){
                    vignetteFilter?.setVignetteEnd((20 - progress).toFloat() / 10f)
                    vignetteFilter?.setVignetteColor(whiteArr)
                }else{
                    vignetteFilter?.setVignetteEnd(progress.toFloat() / 10f)
                    vignetteFilter?.setVignetteColor(blackArr)
                }

                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The vignette start is fixed at 0 each time a drag begins, so only the end point
                // moves with the slider.
                vignetteFilter?.setVignetteStart(0f)
                filterGroup?.addFilterOnce(vignetteFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        //怀旧
        nostalgicBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The label shows the same value passed to the filter, so progress 5 reads "0.5"
                // and sets an intensity of 0.5.
                nostalgicTv.text = (progress.toFloat() / 10f).toString()
                sepiaFilter?.setIntensity(progress.toFloat() / 10f)
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                filterGroup?.addFilterOnce(sepiaFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        levels1Bar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only the middle argument changes: progress + 1 means 0 gives 1.0 and 2 gives
                // 3.0, while the input range stays 0 to 1 and the output range 0 to 1.
                levelsFilter?.setRedMin(0.0f,(progress + 1).toFloat(),1.0f,0.0f,1.0f)
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // All three levels sliders share one levelsFilter, added once, so the red, green
                // and blue settings combine in a single stage.
                filterGroup?.addFilterOnce(levelsFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        levels2Bar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Uses the same mapping as the red slider, progress + 1, applied to the green
                // channel of the shared levels filter.
                levelsFilter?.setGreenMin(0.0f,(progress + 1).toFloat(),1.0f,0.0f,1.0f)
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                filterGroup?.addFilterOnce(levelsFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        levels3Bar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Uses the same mapping as the red slider, progress + 1, applied to the blue
                // channel of the shared levels filter.
                levelsFilter?.setBlueMin(0.0f,(progress + 1).toFloat(),1.0f,0.0f,1.0f)
                imgView.filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                filterGroup?.addFilterOnce(levelsFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }
    /**
     * This screen uses no Api and no title view, and its layout comes from act_result_layout.
     */
    override fun onApiCreate(): Api? = null
    override fun getTitleView(): View? = null
    override fun getLayoutId(): Int = R.layout.act_result_layout
}
