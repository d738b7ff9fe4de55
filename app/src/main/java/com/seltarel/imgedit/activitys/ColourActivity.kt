/*
 * Shows one photo in a GPU preview and lets the user adjust it with sliders, preset filters, flips
 * and output sizes, then save it. On create, click wiring runs before the view setup, and the
 * preset list is filled last. initView decodes and rotates the photo and keeps it in bitmap as the
 * source for presets. It also builds the GPUImage filters that the slider listeners tune: a drag
 * start hands a filter to the shared filterGroup field, and each progress change sets that
 * filter's value and gives the group back to the preview. Preset taps run an AsyncTask that
 * filters a copy of the source off the main thread, and saving renders the image back from the
 * preview's GPUImage on the IO dispatcher.
 */
package com.seltarel.imgedit.activitys

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.EnhanceBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.BitmapUtils
import com.seltarel.imgedit.utils.RecyUtils
import com.seltarel.imgedit.utils.ToastUtils
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.dialog.PopUpDialog
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing
import com.xinlan.imageeditlibrary.editimage.utils.DensityUtil

import java.io.File

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ColourActivity : BaseActivity() {

    private var imgViews: GPUImageView? = null
    private var imgUrl = ""
    private var gpuImage: GPUImage? = null
    /**
     * Source photo for presets. ProcessingImage copies this bitmap on every run, so each preset
     * starts from the photo as loaded, never from an earlier preset's result. It is only assigned
     * in initView, where it is the same object as decodeFile.
     */
    private var bitmap: Bitmap? = null
    /**
     * The photo as BitmapFactory decoded it, rotated by the degree BitmapUtils.getBitmapDegree
     * reports for the path. It is null when the path cannot be decoded; the preview ratio is then
     * never set.
     */
    private var decodeFile: Bitmap? = null
    private var gpuTemperature: GPUImageWhiteBalanceFilter? = null
    private var gpuHue: GPUImageHueFilter? = null
    private var saturationFilter: GPUImageSaturationFilter? = null
    private var saturation2Filter: GPUImageSaturationFilter? = null
    private var colorBalanceFilter: GPUImageColorBalanceFilter? = null
    private var whiteBalanceFilter: GPUImageWhiteBalanceFilter? = null
    /**
     * Bottom sheet holding the two white-balance thumbnails, opened by picClick. ProcessingImage
     * declares its own dialog field, which shadows this one inside the task.
     */
    private var dialog: Dialog? = null
    /**
     * Reassigned three times in initView. Every listener reads this field when it fires rather
     * than capturing it, so all sliders add to and render the group created last.
     */
    private var filterGroup: GPUImageFilterGroup? = null// 滤镜组对象
    /**
     * Result of the latest preset. It is recycled only when a newer non-null result is about to
     * replace it in the preview.
     */
    private var filterBit: Bitmap? = null
    /**
     * Chooses what the next tap on the image does with the function bar. The tap flips it, and
     * every panel's yes or no button sets it back to true.
     */
    private var isVisibility: Boolean = true
    private var contrastFilter: GPUImageContrastFilter? = null// 纹理调节滤镜对象
    private var gaussianBlurFilter: GPUImageGaussianBlurFilter? = null// 朦胧调节滤镜对象
    private var vignetteFilter: GPUImageVignetteFilter? = null// 光晕调节滤镜对象
    private var contrast2Filter: GPUImageContrastFilter? = null//强调带方向滤镜对象
    private var levelsFilter: GPUImageLevelsFilter? = null// 色阶调节滤镜对象
    private var sepiaFilter: GPUImageSepiaFilter? = null// 怀旧调节滤镜对象
    private var brightnessGroup: GPUImageBrightnessFilter? = null// 亮度调节滤镜对象
    private var exposureGroup: GPUImageExposureFilter? = null// 曝光度调节滤镜对象
    private var highlightShadowGroup: GPUImageHighlightShadowFilter? = null// 阴影调节滤镜对象
    private var angle = 0f
    private var startAngle = 0f
    /**
     * True while no horizontal flip is applied. It decides whether the next rotationY animation
     * runs 0 to 180 or 180 to 0.
     */
    private var levelReversal = true
    /**
     * Same as levelReversal, for the vertical flip and rotationX.
     */
    private var verticalReversal = true
    /**
     * Save confirmation dialog, built anew on each tap of the save button.
     */
    var backDialog: Dialog? = null
    /**
     * File name up to its first dot. For example, "trip.edit.jpg" gives "trip".
     */
    var imgName = ""
    /**
     * Output size recorded by the size preset buttons and passed to saveBitmap from the save
     * dialog. Both values stay 0 until a preset is chosen.
     */
    var myWidth = 0
    var myHeight = 0


    private lateinit var enhanceAdapter: RecyclerAdapter<EnhanceBean>
    private var enhanceArray: ArrayList<EnhanceBean> = arrayListOf()
    /**
     * Preset labels. Entry i pairs with imgArr[i], and its list position is the index handed to
     * PhotoProcessing.filterPhoto, so both arrays must keep the same length (13) and order.
     */
    private val nameArr =
        arrayOf("原图", "软化", "黑白", "经典", "华丽", "复古", "优雅", "电影", "回忆", "优格", "流年", "发光", "马赛克")
    private val imgArr = arrayOf(
        R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
        R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7,
        R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11,
        R.drawable.filter_12
    )

    /**
     * Vignette colours for the halo bar. The first three entries are the RGB colour: white here,
     * black in blackArr.
     */
    private val whiteArr = floatArrayOf(1f, 1f, 1f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
    private val blackArr = floatArrayOf(0f, 0f, 0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
    private var rightRotate = 0
    private var leftRotate = 360
    /**
     * These four initialisers are replaced by fresh instances in initView before any slider can be
     * dragged.
     */
    private var sharpenGroup = GPUImageSharpenFilter()// 锐化滤镜组对象
    private var contrastGroup = GPUImageContrastFilter()// 对比度滤镜组对象
    private var gammaGroup = GPUImageGammaFilter()// 伽马滤镜组对象
    private var monochromeGroup = GPUImageOpacityFilter()
    private var touMingFilter: GPUImageOpacityFilter? = null// 透明度滤镜对象

    /**
     * The order matters. initClick creates enhanceAdapter, which initData then fills, and
     * initClick registers the tab listener before initView adds the first tab.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)
        initClick()
        initView()
        initData()
    }

    /**
     * Applies one preset off the main thread. It shows a loading dialog, filters a copy of the
     * source photo by list index, then swaps the result into the preview. Each tap makes a new
     * instance, because an AsyncTask can execute only once.
     */
    inner class ProcessingImage : AsyncTask<Int, Void, Bitmap?>() {
        private var srcBitmap: Bitmap? = null
        private var dialog: Dialog? = null


        override fun doInBackground(vararg params: Int?): Bitmap? {
            val indexFilter = params[0]
            // srcBitmap belongs to this instance and each tap makes a new task, so it is still
            // null here and nothing gets recycled.
            if (srcBitmap != null && !srcBitmap!!.isRecycled) {
                srcBitmap!!.recycle()
            }
            // The filter works on a mutable ARGB_8888 copy, so bitmap itself stays unfiltered for
            // the next preset. The !! throws when no photo was decoded.
            val copyBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)!!
            srcBitmap = Bitmap.createBitmap(copyBitmap)
            // indexFilter is the tapped row's position. For example, tapping "黑白" passes 2.
            return PhotoProcessing.filterPhoto(srcBitmap, indexFilter!!)
        }

        /**
         * Runs on the main thread before doInBackground. The dialog it creates is dismissed in
         * onPostExecute or in either onCancelled callback.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = com.xinlan.imageeditlibrary.BaseActivity.getLoadingDialog(mContext, R.string.handing, false)
            dialog?.show()
        }

        override fun onCancelled() {
            super.onCancelled()
            dialog!!.dismiss()
        }

        override fun onCancelled(result: Bitmap?) {
            super.onCancelled(result)
            dialog!!.dismiss()
        }

        /**
         * Runs on the main thread. A null result leaves the preview as it was. Otherwise the
         * previous preset bitmap is recycled and the result is shown; the view keeps whatever
         * filter was set on it.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            dialog!!.dismiss()
            if (result == null) {
                return
            }
            if (filterBit != null && !filterBit!!.isRecycled) {
                filterBit!!.recycle()
            }
            filterBit = result
            findViewById<GPUImageView>(R.id.imgView).setImage(result)
        }
    }


    companion object {
        /**
         * Entry point for this screen. imgUrl must be a file path; initView and the save dialog
         * read it back from the "IMG" extra.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, ColourActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }


    /**
     * Pairs each name with its thumbnail by index. enhanceAdapter must already exist, since an
     * unset lateinit access throws.
     */
    private fun initData() {
        for (i in imgArr.indices) {
            enhanceArray.add(EnhanceBean(nameArr[i], imgArr[i]))
        }
        enhanceAdapter.notifyDataSetChanged()
    }

    /**
     * Wires the clicks, the tabs, the preset list and the sliders that use only class-level
     * filters. These listeners read filterGroup when a drag starts, so the !! relies on initView
     * having built a group before the user touches a bar.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        // Each section button first hides every panel through viewAdjustment, then shows only its
        // own. As a result, at most one of those panels is visible.
        findViewById<LinearLayout>(R.id.colourClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.colorLayout).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.resultClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE

        }
        findViewById<LinearLayout>(R.id.luminanceClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.luminanceLayout).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.preinstallClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.detailLayout).visibility = View.VISIBLE
        }
        // Replaces the preview's whole filter with a pass-through shader that only samples the
        // texture. The image shows unadjusted until the next slider change sets filterGroup again;
        // the group and its values are kept.
        findViewById<LinearLayout>(R.id.mirroringClick).setOnClickListener {
            findViewById<GPUImageView>(R.id.imgView).filter =
                GPUImageFilter(
                    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"
                )
        }
        // Both size buttons only close the panel. The chosen size is already stored in myWidth and
        // myHeight.
        findViewById<ImageView>(R.id.sizeNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.sizeYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.saveClick).setOnClickListener {
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                // Reads the path again from the intent. The name is the text before the first dot,
                // so "a.b.png" gives "a".
                val file = File(intent.getStringExtra("IMG"))
                imgName = file.name.split(".")[0]
                // Rendering the bitmap and writing the file run on the IO dispatcher. The dialog
                // is dismissed at once without waiting for them.
                lifecycleScope.launch(Dispatchers.IO) {
                    // Passes the preset size chosen earlier, or 0 and 0 when none was picked.
                    BitmapUtils.saveBitmap(mContext, imgName, getPhotoBitmap(false)!!, myWidth, myHeight)
                    ToastUtils.showLongToast("已保存到${Environment.getExternalStorageDirectory().path}/RNExport目录下")
                }
                backDialog?.dismiss()

            }
            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }
        // Export saves immediately, with no dialog, at size 0 by 0 and under the imgName set in
        // initView.
        findViewById<ImageView>(R.id.exportClick).setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                BitmapUtils.saveBitmap(mContext, imgName, getPhotoBitmap(false)!!, 0, 0)
                ToastUtils.showLongToast("已保存到${Environment.getExternalStorageDirectory().path}/RNExport目录下")
            }
        }
        // Changes only the look of the nature and saturation bars and their labels; no filter
        // value is touched. Checked hides the thumbs and greys the tracks and text, while
        // unchecked brings back the dot thumb, the gradient track and white text.
        findViewById<LinearLayout>(R.id.bwClick).setOnClickListener {
            // The listener sits on the surrounding row, so the box is toggled by hand here.
            findViewById<CheckBox>(R.id.bwCheck).isChecked = findViewById<CheckBox>(R.id.bwCheck).isChecked == false
            if (findViewById<CheckBox>(R.id.bwCheck).isChecked) {
                findViewById<SeekBar>(R.id.natureBar).thumb = null
                findViewById<SeekBar>(R.id.saturabilityBar).thumb = null
                findViewById<SeekBar>(R.id.natureBar).setPadding(24, 21, 24, 21)
                findViewById<SeekBar>(R.id.saturabilityBar).setPadding(24, 21, 24, 21)
                findViewById<SeekBar>(R.id.natureBar).progressDrawable =
                    resources.getDrawable(R.drawable.corners_solid_gray_1)
                findViewById<SeekBar>(R.id.saturabilityBar).progressDrawable =
                    resources.getDrawable(R.drawable.corners_solid_gray_1)
                findViewById<SeekBar>(R.id.natureBar).minimumHeight = DensityUtil.dip2px(mContext, 2f)
                findViewById<SeekBar>(R.id.saturabilityBar).minimumHeight = DensityUtil.dip2px(mContext, 2f)
                findViewById<TextView>(R.id.itemTv1).setTextColor(ContextCompat.getColor(mContext, R.color.gray_color))
                findViewById<TextView>(R.id.itemTv2).setTextColor(ContextCompat.getColor(mContext, R.color.gray_color))
            } else {
                findViewById<SeekBar>(R.id.natureBar).setPadding(24, 1, 24, 0)
                findViewById<SeekBar>(R.id.saturabilityBar).setPadding(24, 1, 24, 0)
                findViewById<SeekBar>(R.id.natureBar).thumb = resources.getDrawable(R.drawable.icon_dot)
                findViewById<SeekBar>(R.id.saturabilityBar).thumb = resources.getDrawable(R.drawable.icon_dot)
                findViewById<SeekBar>(R.id.natureBar).progressDrawable =
                    resources.getDrawable(R.drawable.shade_green_to_yellow)
                findViewById<SeekBar>(R.id.saturabilityBar).progressDrawable =
                    resources.getDrawable(R.drawable.shade_green_to_yellow)
                findViewById<SeekBar>(R.id.natureBar).minimumHeight = DensityUtil.dip2px(mContext, 2f)
                findViewById<SeekBar>(R.id.saturabilityBar).minimumHeight = DensityUtil.dip2px(mContext, 2f)
                findViewById<TextView>(R.id.itemTv1).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                findViewById<TextView>(R.id.itemTv2).setTextColor(ContextCompat.getColor(mContext, R.color.white))

            }

        }
        findViewById<View>(R.id.picClick).setOnClickListener {
            dialog?.show()
        }
        // Closes all panels, then shows or hides the function bar according to isVisibility and
        // flips the flag, so successive taps alternate. Just after a panel closes the flag is
        // true, so the first tap keeps the bar visible.
        findViewById<LinearLayout>(R.id.imgLayout).setOnClickListener {
            viewAdjustment()
            if (isVisibility) {
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
            }
            isVisibility = !isVisibility
        }
        // Every panel's yes and no button does the same thing: close all panels, reset
        // isVisibility and bring back the function bar. None of them changes filter values.
        findViewById<ImageView>(R.id.detailYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.detailNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.opticsYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.opticsNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.resultNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.resultYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.luminanceNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.luminanceYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.colorNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.colorYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.reversalNoClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.reversalYesClick).setOnClickListener {
            viewAdjustment()
            isVisibility = true
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        }
        // Flips only the view, with a 500 ms rotationY animation, and the flag picks the
        // direction. getPhotoBitmap renders from the view's GPUImage rather than from the view's
        // transform, so saved images do not include this flip.
        findViewById<TextView>(R.id.leftRightClick).setOnClickListener {
            if (levelReversal) {
                levelReversal = false
                ObjectAnimator.ofFloat(findViewById<GPUImageView>(R.id.imgView), "rotationY", 0f, 180f)
                    .setDuration(500)
                    .start()
            } else {
                levelReversal = true
                ObjectAnimator.ofFloat(findViewById<GPUImageView>(R.id.imgView), "rotationY", 180f, 0f)
                    .setDuration(500)
                    .start()
            }
        }
        // Vertical counterpart of the flip above, using rotationX and verticalReversal.
        findViewById<TextView>(R.id.upDownClick).setOnClickListener {
            if (verticalReversal) {
                verticalReversal = false
                ObjectAnimator.ofFloat(findViewById<GPUImageView>(R.id.imgView), "rotationX", 0f, 180f)
                    .setDuration(500)
                    .start()
            } else {
                verticalReversal = true
                ObjectAnimator.ofFloat(findViewById<GPUImageView>(R.id.imgView), "rotationX", 180f, 0f)
                    .setDuration(500)
                    .start()
            }

        }
        findViewById<LinearLayout>(R.id.opticsClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.opticsLayout).visibility = View.VISIBLE
        }
        // The flip and size panels open like the others.
        findViewById<LinearLayout>(R.id.reversalClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.reversalLayout).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.sizeClick).setOnClickListener {
            viewAdjustment()
            findViewById<LinearLayout>(R.id.sizeLayout).visibility = View.VISIBLE
        }
        // Rows show each preset's name and thumbnail.
        enhanceAdapter = ColourFilterAdapter(enhanceArray)
        RecyUtils.setRyLayoutManagerVer(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = enhanceAdapter
        // A tap filters a fresh copy of the source photo with the preset at that position and
        // shows it when done.
        enhanceAdapter.setOnItemClickListener { view, position ->
            ProcessingImage().execute(position)
        }
        // Tab 0 shows the adjustment sliders; any other tab shows the preset list. Adding the
        // first tab in initView selects it, which fires this listener.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    findViewById<NestedScrollView>(R.id.settingLayout).visibility = View.VISIBLE
                    findViewById<NestedScrollView>(R.id.filterLayout).visibility = View.GONE
                } else {
                    findViewById<NestedScrollView>(R.id.settingLayout).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.filterLayout).visibility = View.VISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
        //锐化：
        findViewById<SeekBar>(R.id.sharpenBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // The first drag start adds the filter to the group; later drags only change its
                // value.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Sharpness equals the raw progress, so progress 3 sets 3.0, and the label
                    // shows the same number.
                    findViewById<TextView>(R.id.sharpenTv).text = progress.toString()
                    sharpenGroup.setSharpness(progress.toFloat())
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup!!.addFilterOnce(sharpenGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
        //细节
        findViewById<SeekBar>(R.id.detailBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)

                }

                // This bar and the sharpen bar share one sharpen instance, so dragging either one
                // hands the same filter to the group.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup!!.addFilterOnce(sharpenGroup)// 实时改变的同时，在组中添加锐化滤镜
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //透明度
        findViewById<SeekBar>(R.id.lucencyBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<TextView>(R.id.lucencyTv).text = progress.toString()
                    // The opacity is 1 - progress / 100. For example, progress 30 gives 0.7.
                    touMingFilter?.setOpacity(1 - progress / 100.0f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup!!.addFilterOnce(touMingFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //伽马
        findViewById<SeekBar>(R.id.gammaBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<TextView>(R.id.gammaTv).text = progress.toString()
                    // Gamma is 1 + progress / 10: progress 0 leaves 1.0 and progress 5 gives 1.5.
                    // The label shows the raw progress.
                    gammaGroup.setGamma(progress / 10.0f + 1f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup!!.addFilterOnce(gammaGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //对比度：
        findViewById<SeekBar>(R.id.contrastBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The applied contrast is 1 + progress / 10, but the label shows only progress
                    // / 10. For example, progress 10 applies 2.0 and shows "1.0".
                    val contrast = progress / 10.0f
                    contrastGroup.setContrast(1 + contrast)
                    findViewById<TextView>(R.id.contrastTv).text = contrast.toString()
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup!!.addFilterOnce(contrastGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })
    }

    /**
     * Hides all eight panels, including the function bar, and callers then show the one they want.
     * A new panel must be listed here, or it stays open when another opens.
     */
    private fun viewAdjustment() {
        findViewById<LinearLayout>(R.id.colorLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.luminanceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.detailLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.reversalLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.sizeLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.opticsLayout).visibility = View.GONE
    }

    /**
     * Layout for this screen. Every view id looked up in this class must exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_colour_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * Loads the photo, sets up the white-balance dialog and tabs, and builds the filters whose
     * sliders are wired here. Three filter groups are created one after another; because listeners
     * read the field at event time, only the last one is ever used.
     */
    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        imgViews = findViewById(R.id.imgView)
        // When the extra is missing, the template turns null into the text "null".
        imgUrl = "${intent.getStringExtra("IMG")}"
        imgName = File(imgUrl).name.split(".")[0]

        // Decodes the file at full size, then rotates it by the degree read for that path.
        val bitmapDegree = BitmapUtils.getBitmapDegree(imgUrl)
        val photoBitmap = BitmapFactory.decodeFile(imgUrl)
        decodeFile = BitmapUtils.rotateBitmapByDegree(
            photoBitmap,
            bitmapDegree
        )
        decodeFile?.let {
            // Width over height, so 4000 by 3000 gives 1.333 and the preview takes the photo's
            // shape.
            val ratio: Float = it.width / it.height.toFloat()
            findViewById<GPUImageView>(R.id.imgView).setRatio(ratio)
        }
        // Shares the decoded object rather than copying it, so recycling one would affect the
        // other.
        bitmap = decodeFile
        dialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_balance, Gravity.BOTTOM)
        //原照设置
        val originalImg = dialog?.findViewById<ImageView>(R.id.originalImg)
        val voluntarilyImg = dialog?.findViewById<ImageView>(R.id.voluntarilyImg)
        // Both thumbnails start as the plain photo. voluntarilyImg is replaced further down by the
        // tint-30 render.
        originalImg?.setImageBitmap(decodeFile)
        voluntarilyImg?.setImageBitmap(decodeFile)
        originalImg?.setOnClickListener {
            findViewById<TextView>(R.id.settingTv).text = "原照设置"
            // "原照设置" sets the group's one white-balance choice to tint 0, adding it on the first
            // choice, so it takes back an earlier "自动".
            whiteBalanceFilter?.setTint(0f)
            filterGroup?.addFilterOnce(whiteBalanceFilter)
            findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            dialog?.cancel()
        }
        // Fresh instances replace the field initialisers before any listener can use them.
        sharpenGroup = GPUImageSharpenFilter()// 锐化滤镜组对象
        contrastGroup = GPUImageContrastFilter()// 对比度滤镜组对象
        gammaGroup = GPUImageGammaFilter()// 伽马滤镜组对象
        monochromeGroup = GPUImageOpacityFilter()
        touMingFilter = GPUImageOpacityFilter()//透明度
        // Adding the first tab selects it, and the listener registered in initClick then shows
        // settingLayout.
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText("细节")
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText("预设")
        )

        //自动设置
        voluntarilyImg?.setOnClickListener {
            // Uses the same whiteBalanceFilter as "原照设置" but with tint 30, the value it was first
            // given.
            findViewById<TextView>(R.id.settingTv).text = "自动"
            whiteBalanceFilter?.setTint(30f)
            filterGroup?.addFilterOnce(whiteBalanceFilter)
            findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            dialog?.cancel()
        }
        // Off-screen GPUImage, used here only to render the "自动" thumbnail.
        gpuImage = GPUImage(mContext)
        gpuImage?.setImage(decodeFile)
        //色温
        findViewById<SeekBar>(R.id.temperatureBar).setPadding(24, 0, 24, 0)
        findViewById<SeekBar>(R.id.hueBar).setPadding(24, 0, 24, 0)
        findViewById<SeekBar>(R.id.saturabilityBar).setPadding(24, 0, 24, 0)
        findViewById<SeekBar>(R.id.natureBar).setPadding(24, 0, 24, 0)
        findViewById<GPUImageView>(R.id.imgView).setImage(decodeFile)

        // First of three groups; the later assignments replace it before any slider can use it.
        filterGroup = GPUImageFilterGroup() // 滤镜组对象
        gpuTemperature = GPUImageWhiteBalanceFilter()// 色温调节滤镜对象
        gpuHue = GPUImageHueFilter()// 色彩调节滤镜对象
        saturationFilter = GPUImageSaturationFilter()// 饱和度调节滤镜对象
        saturation2Filter = GPUImageSaturationFilter()// 饱和度2调节滤镜对象
        colorBalanceFilter = GPUImageColorBalanceFilter()
        whiteBalanceFilter = GPUImageWhiteBalanceFilter()// 白平衡滤镜对象
        // Tint 30 is set before the off-screen render. Until a choice is made in the dialog, the
        // filter holds this value without being in any group.
        whiteBalanceFilter!!.setTint(30f)
        gpuImage?.setFilter(whiteBalanceFilter)
        // Renders the photo through the tint-30 filter and shows it as the "自动" thumbnail.
        voluntarilyImg?.setImageBitmap(gpuImage?.bitmapWithFilterApplied)
        findViewById<SeekBar>(R.id.temperatureBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Tint is progress - 500, so progress 500 gives 0 and progress 300 gives -200.
                    gpuTemperature?.setTint(progress - 500f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(gpuTemperature)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
        //色彩
        findViewById<SeekBar>(R.id.hueBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Hue is progress - 75, so progress 75 gives 0 and progress 100 gives 25.
                gpuHue?.setHue(progress - 75f)
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup?.addFilterOnce(gpuHue)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        //饱和
        findViewById<SeekBar>(R.id.saturabilityBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Saturation is progress / 15: progress 15 gives 1.0 (unchanged), 0 gives
                    // greyscale and 30 gives 2.0.
                    val saturation: Float = progress / 15.0f
                    saturationFilter?.setSaturation(saturation)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(saturationFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //自然色
        findViewById<SeekBar>(R.id.natureBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A second saturation filter with the same progress / 15 mapping. When both bars
                // have been used, both filters are in the group.
                saturation2Filter?.setSaturation(progress / 15.0f)
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup?.addFilterOnce(saturation2Filter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })


//================预设==================
        findViewById<SeekBar>(R.id.textureBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.distinctBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.hazyBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.halationBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.midpointBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.eclosionBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.nostalgicBar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.levels1Bar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.levels2Bar).setPadding(21, 0, 21, 0)
        findViewById<SeekBar>(R.id.levels3Bar).setPadding(21, 0, 21, 0)
        // Replaces the group built above before any listener could have handed it a filter.
        filterGroup = GPUImageFilterGroup()
        contrastFilter = GPUImageContrastFilter()
        gaussianBlurFilter = GPUImageGaussianBlurFilter()
        vignetteFilter = GPUImageVignetteFilter()
        levelsFilter = GPUImageLevelsFilter()
        sepiaFilter = GPUImageSepiaFilter()

        //光晕中心设在图片中央
        vignetteFilter?.setVignetteCenter(PointF(0.5f, 0.5f))
        //纹理
        findViewById<SeekBar>(R.id.textureBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Contrast is progress / 10 + 1, so progress 10 gives 2.0, while the label
                    // shows the raw progress.
                    contrastFilter?.setContrast(progress / 10.0f + 1f)
                    findViewById<TextView>(R.id.textureTv).text = progress.toString()
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(contrastFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //强调带方向
        findViewById<SeekBar>(R.id.distinctBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Same mapping as the texture bar. Until the first drag creates the filter,
                    // the ?. call does nothing.
                    contrast2Filter?.setContrast(progress / 10.0f + 1f)
                    findViewById<TextView>(R.id.distinctTv).text = progress.toString()
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // The first drag start creates the contrast filter and adds it; later drags set
                    // the same one, so the slider can take it back to 1.0.
                    if (contrast2Filter == null) {
                        contrast2Filter = GPUImageContrastFilter()
                        filterGroup?.addFilter(contrast2Filter)
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //朦胧
        findViewById<SeekBar>(R.id.hazyBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<TextView>(R.id.hazyTv).text = progress.toString()
                    // Blur size equals the raw progress, so progress 4 sets 4.0.
                    gaussianBlurFilter?.setBlurSize(progress.toFloat())
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(gaussianBlurFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //光晕
        findViewById<SeekBar>(R.id.halationBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Below or at 1, end grows with progress and the vignette is black. Above 1,
                    // the end is mirrored and the colour turns white: progress 5 gives end 0.5 in
                    // black, progress 15 gives end 0.5 in white, and progress 20 gives end 0 in
                    // white.
                    val end = progress / 10.0f
                    if (end > 1) {
                        vignetteFilter?.setVignetteEnd((20 - progress) / 10.0f)
                        vignetteFilter?.setVignetteColor(whiteArr)
                    } else {
                        vignetteFilter?.setVignetteEnd(end)
                        vignetteFilter?.setVignetteColor(blackArr)
                    }
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Start 0 makes the vignette begin at the centre, so the end value alone sets
                    // how far it spreads.
                    vignetteFilter?.setVignetteStart(0f)
                    filterGroup?.addFilterOnce(vignetteFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //怀旧
        findViewById<SeekBar>(R.id.nostalgicBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Intensity is progress / 10 and the label shows it, so progress 10 gives 1.0.
                    val intensity: Float = progress / 10.0f
                    findViewById<TextView>(R.id.nostalgicTv).text = intensity.toString()
                    sepiaFilter?.setIntensity(intensity)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(sepiaFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })

        //层次1
        findViewById<SeekBar>(R.id.levels1Bar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only the red midpoint moves, as progress + 1. Progress 0 gives 1.0, a
                    // neutral midpoint, and the input and output ranges stay 0 to 1. All three
                    // level bars share one filter, added once, so its channels add up.
                    levelsFilter?.setRedMin(0f, progress + 1.0f, 1f, 0f, 1f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(levelsFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //层次2
        findViewById<SeekBar>(R.id.levels2Bar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Same as the red bar, for the green channel of the shared levels filter.
                    levelsFilter?.setGreenMin(0f, progress + 1.0f, 1f, 0f, 1f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(levelsFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        //层次3
        findViewById<SeekBar>(R.id.levels3Bar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Same as the red bar, for the blue channel of the shared levels filter.
                    levelsFilter?.setBlueMin(0f, progress + 1.0f, 1f, 0f, 1f)
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(levelsFilter)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })


        //================光学==================
        filterGroup = GPUImageFilterGroup()
        brightnessGroup = GPUImageBrightnessFilter()
        exposureGroup = GPUImageExposureFilter()
        highlightShadowGroup = GPUImageHighlightShadowFilter()
        //亮度
        findViewById<SeekBar>(R.id.luminanceBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Brightness is progress / 10 and the label shows the same value, so progress
                    // 3 gives 0.3.
                    brightnessGroup?.setBrightness((progress / 10.0f))
                    findViewById<TextView>(R.id.luminanceTv).text = (progress / 10.0f).toString()
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(brightnessGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })
        //曝光度
        findViewById<SeekBar>(R.id.exposureBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Exposure is progress / 10, shown in the label too, so progress 5 gives 0.5.
                    exposureGroup?.setExposure(progress / 10.0f)
                    findViewById<TextView>(R.id.exposureTv).text = (progress / 10.0f).toString()
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(exposureGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })
        //阴影
        findViewById<SeekBar>(R.id.shadowBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // One bar sets both highlights and shadows to progress / 10, so progress 5
                    // gives 0.5 for each.
                    highlightShadowGroup?.setHighlights((progress / 10.0f))
                    highlightShadowGroup?.setShadows((progress / 10.0f))
                    findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    filterGroup?.addFilterOnce(highlightShadowGroup)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })
        // Records 360 by 480 for saving and clears the custom size fields. It then renders the
        // preview's current image, scales it to fit that box on the IO dispatcher, and sets the
        // result into the preview on the main thread.
        findViewById<RadioButton>(R.id.defBtn1Click).setOnClickListener {
            myWidth = 360
            myHeight = 480
            findViewById<EditText>(R.id.widthEdit).setText(null)
            findViewById<EditText>(R.id.heightEdit).setText(null)
            lifecycleScope.launch(Dispatchers.IO) {
                val scaled = scaleBitmap(getPhotoBitmap(false)!!, 360, 480)
                withContext(Dispatchers.Main) {
                    findViewById<GPUImageView>(R.id.imgView).setImage(scaled)
                }
            }
        }
        // Same as the first size preset, with 720 by 1280. A 4000 by 3000 photo scales by 0.18 to
        // 720 by 540.
        findViewById<RadioButton>(R.id.defBtn2Click).setOnClickListener {
            myWidth = 720
            myHeight = 1280
            findViewById<EditText>(R.id.widthEdit).setText(null)
            findViewById<EditText>(R.id.heightEdit).setText(null)
            lifecycleScope.launch(Dispatchers.IO) {
                val scaled = scaleBitmap(getPhotoBitmap(false)!!, 720, 1280)
                withContext(Dispatchers.Main) {
                    findViewById<GPUImageView>(R.id.imgView).setImage(scaled)
                }
            }
        }
        // Same as the first size preset, with 1080 by 1920. A 4000 by 3000 photo scales by 0.27 to
        // 1080 by 810.
        findViewById<RadioButton>(R.id.defBtn3Click).setOnClickListener {
            myWidth = 1080
            myHeight = 1920
            findViewById<EditText>(R.id.widthEdit).setText(null)
            findViewById<EditText>(R.id.heightEdit).setText(null)
            lifecycleScope.launch(Dispatchers.IO) {
                val scaled = scaleBitmap(getPhotoBitmap(false)!!, 1080, 1920)
                withContext(Dispatchers.Main) {
                    findViewById<GPUImageView>(R.id.imgView).setImage(scaled)
                }
            }
        }

    }

    /**
     * 从原图中间截取符合目标宽高比的部分（不缩放），并回收原图
     *
     * @param bm        原图
     * @param newWidth  宽
     * @param newHeight 高
     * @return 截取后的图片
     */
    private fun createScaledBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        //获取图片尺寸
        val width = bm.width
        val height = bm.height
        val cropWidth: Int
        val cropHeight: Int
        // A source wider than the target ratio keeps its full height and is cut in width. For 4000
        // by 3000 into 1080 by 1920, 1.333 > 0.5625, so cropWidth is 1080 * 3000 / 1920 = 1687 in
        // integer maths and cropHeight is 3000.
        if (width.toDouble() / height > newWidth.toDouble() / newHeight) {
            cropWidth = newWidth * height / newHeight
            cropHeight = height
        } else {
            cropHeight = newHeight * width / newWidth
            cropWidth = width
        }
        // The crop is centred: in that example the x offset is (4000 - 1687) / 2 = 1156 and the y
        // offset is 0.
        val croppedBitmap = Bitmap.createBitmap(
            bm,
            if (width > cropWidth) (width - cropWidth) / 2 else 0,
            if (height > cropHeight) (height - cropHeight) / 2 else 0,
            cropWidth,
            cropHeight,
            null,
            false
        )
        // The source is recycled here, so callers must not use bm afterwards or pass a bitmap that
        // is still shown elsewhere.
        bm.recycle()
        return croppedBitmap
    }

    /**
     * The preview's image with its filters applied.
     */
    fun getPhotoBitmap(withFilter: Boolean): Bitmap? {
        // true captures the view as displayed; false renders the view's GPUImage source through
        // its current filter at the image's own size. Every call in this class passes false.
        val gpuImageView = findViewById<GPUImageView>(R.id.imgView)
        return if (withFilter) gpuImageView.capture() else gpuImageView.gpuImage.bitmapWithFilterApplied
    }

    fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var sourceWidth = bitmap.width
        var sourceHeight = bitmap.height
        // Takes the smaller of the height and width ratios, so the whole image fits inside the box
        // with its shape kept. For example, 4000 by 3000 into 360 by 480 gives ratios 0.16 and
        // 0.09, so the scale is 0.09 and the result is 360 by 270.
        var scale: Float = newHeight / sourceHeight.toFloat() //计算缩放比例
        if (scale > newWidth / sourceWidth.toFloat()) {
            scale = newWidth / sourceWidth.toFloat()
        }
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // Filtering is on for smoother resampling. A ratio above 1 enlarges: 300 by 400 into 720
        // by 1280 scales by 2.4 to 720 by 960.
        return Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true)
    }
}
