/*
 * Shows one image file, passed in by path, in an editor where sliders chain GPUImage filters onto
 * the view and a list of presets runs a PhotoProcessing filter in the background. initView decodes
 * the file into bitmap and wires the tabs, preset list and sliders; initData then fills the preset
 * list. Each slider adds a filter to the shared filterGroup when first dragged and reapplies the
 * whole group on every change. A preset instead replaces the shown image with a filtered copy of
 * the original bitmap. Save and export both capture what the view currently shows and write it
 * through SaveUtils.
 */
package com.seltarel.imgedit.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.EnhanceBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.RecyUtils
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.baserecycler.RecyclerViewHolder
import com.seltarel.imgedit.utils.dialog.PopUpDialog
import com.seltarel.lib_base.utils.ToastUtil
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing

import java.io.File

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter

import kotlinx.android.synthetic.main.act_enhance_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnhanceActivity : BaseActivity() {

    /**
     * Bitmap decoded from the "IMG" path in initView. Every preset filters a copy of it, so the
     * original pixels are never altered by a preset.
     */
    private var bitmap: Bitmap? = null
    /**
     * The latest preset result. It is recycled when a newer one replaces it, so only one filtered
     * bitmap is held at a time.
     */
    private var filterBit: Bitmap? = null
    private lateinit var enhanceAdapter: RecyclerAdapter<EnhanceBean>
    private var touMingFilter: GPUImageOpacityFilter? = null
    private var imgUrl = ""
    var imgName = ""
    /**
     * Tracks whether functionLayout is showing, so a tap on imgLayout can flip it. yesClick hides
     * the layout and sets this to false, so the next tap shows it again.
     */
    private var isVisibility = true
    private var filterGroup = GPUImageFilterGroup()//滤镜组
    private var sharpenGroup = GPUImageSharpenFilter()//锐化
    private var contrastGroup = GPUImageContrastFilter()//对比度
    private var gammaGroup = GPUImageGammaFilter()//伽马值
    private var monochromeGroup = GPUImageOpacityFilter()
    private val enhanceArray = ArrayList<EnhanceBean>()
    /**
     * Preset labels, matched to imgArr by index. Both arrays hold 13 entries, and initData reads
     * them in step.
     */
    private val nameArr = arrayOf(
        "原图",
        "软化",
        "黑白",
        "经典",
        "华丽",
        "复古",
        "优雅",
        "电影",
        "回忆",
        "优格",
        "流年",
        "发光",
        "马赛克"
    )
    private val imgArr = arrayOf(
        R.drawable.filter_0,
        R.drawable.filter_1,
        R.drawable.filter_2,
        R.drawable.filter_3,
        R.drawable.filter_4,
        R.drawable.filter_5,
        R.drawable.filter_6,
        R.drawable.filter_7,
        R.drawable.filter_8,
        R.drawable.filter_9,
        R.drawable.filter_10,
        R.drawable.filter_11,
        R.drawable.filter_12
    )

    /**
     * initData must come after initView, because enhanceAdapter is a lateinit set in initView, and
     * touching it earlier would throw.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)
        initClick()
        initView()
        initData()
    }

    private fun initData() {
        // Pairs each label with its thumbnail by index. If imgArr grew longer than nameArr,
        // nameArr[i] would throw.
        for (i in imgArr.indices) {
            enhanceArray.add(EnhanceBean(nameArr[i], imgArr[i]))
        }
        enhanceAdapter.notifyDataSetChanged()
    }

    private fun initClick() {
        backClick.setOnClickListener { finish() }
        noClick.setOnClickListener { finish() }
        yesClick.setOnClickListener {
            isVisibility = false
            functionLayout.visibility = View.GONE
        }
        // Each tap toggles the tool panel and keeps isVisibility in step with what is shown.
        imgLayout.setOnClickListener {
            if (isVisibility) {
                functionLayout.visibility = View.GONE
            } else {
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }
        saveClick.setOnClickListener {
            // A fresh dialog is built on each save tap and kept in backDialog, so the coroutine
            // and the "no" button can dismiss it.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            val yes = backDialog?.findViewById<TextView>(R.id.yes)
            yes?.setOnClickListener {
                val file = File(intent.getStringExtra("IMG"))
                val name = file.name
                // Keeps the file name up to its first dot, so "a.b.jpg" becomes "a". The save
                // reuses that name under App.url.
                imgName = name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO) {
                    // The saved pixels come from the view, not the file. The source file goes
                    // only once they are written, and not when they were written over it.
                    val bitmap = imgView.capture()
                    val saved = SaveUtils.savePhotoToSDCard(mContext, bitmap, App.url, imgName)
                    //删掉历史文件
                    if (saved != file) file.delete()
                    // The toast, the media scan of App.url and the dismiss run back on the main
                    // thread, after the write on the IO dispatcher has finished.
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        MediaScannerConnection.scanFile(mContext, arrayOf(App.url), null) { _, _ -> }
                        backDialog?.dismiss()
                    }
                }
            }
            val no = backDialog?.findViewById<TextView>(R.id.no)
            no?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }
        // Writes the current view under a name made from the current time in milliseconds. It
        // leaves the source file in place, then closes the screen on the main thread.
        exportClick.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmap = imgView.capture()
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    bitmap,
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

    var backDialog: Dialog? = null
    /**
     * Runs one preset on a background thread, with a loading dialog shown from onPreExecute until
     * the task is cancelled or finishes. The execute argument is the adapter position, which
     * becomes PhotoProcessing's filter type.
     */
    inner class ProcessingImage :
        AsyncTask<Int, Void, Bitmap?>() {

        //得到加载动画的对话框
        private var dialog: Dialog? = null
        private var srcBitmap: Bitmap? = null//复制副本

        override fun doInBackground(vararg params: Int?): Bitmap? {
            val filterType = params[0]
            if (srcBitmap != null && !srcBitmap!!.isRecycled) {
                srcBitmap!!.recycle()
            }
            // This needs bitmap to have been decoded in initView. The copy is a mutable ARGB_8888
            // bitmap, so the filter works on its own pixels and not on bitmap's.
            val copy = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            srcBitmap = Bitmap.createBitmap(copy)
            return PhotoProcessing.filterPhoto(srcBitmap, filterType!!)
        }

        override fun onCancelled() {
            super.onCancelled()
            dialog!!.dismiss()
        }

        override fun onCancelled(result: Bitmap?) {
            super.onCancelled(result)
            dialog!!.dismiss()
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            dialog!!.dismiss()
            // When no result comes back, the dialog is still dismissed and the shown image stays
            // as it was.
            if (null == result) {
                return
            }
            if (filterBit != null && !filterBit!!.isRecycled()) {
                filterBit!!.recycle()
            }
            filterBit = result
            // The old filterBit is recycled before this result is stored and shown, so only the
            // newest preset output is kept.
            imgView.setImage(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            dialog = com.xinlan.imageeditlibrary.BaseActivity.getLoadingDialog(mContext, R.string.handing, false)
            dialog?.show()
        }

    }

    private fun initView() {
        ImmersionBar.with(this).init()
        imgUrl = "${intent.getStringExtra("IMG")}"
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        // Aspect ratio is width divided by height, as a float. For example, 1200 by 800 gives 1.5.
        // If decoding failed, bitmap is null, the ratio is null and no ratio is set.
        val ratio = bitmap?.height?.toFloat()?.let { bitmap?.width?.div(it) }
        if (ratio != null) {
            imgView.setRatio(ratio)
        }
        imgView.setImage(bitmap)
        // These lines replace the filter instances created at declaration. The listeners below use
        // these new instances.
        filterGroup = GPUImageFilterGroup()//滤镜组
        sharpenGroup = GPUImageSharpenFilter()//锐化
        contrastGroup = GPUImageContrastFilter()//对比度
        gammaGroup = GPUImageGammaFilter()//伽马值
        monochromeGroup = GPUImageOpacityFilter()
        touMingFilter = GPUImageOpacityFilter()
        // The tabs are added before the listener is attached, so the automatic selection of the
        // first tab fires no callback. The starting panel visibility therefore comes from the
        // layout.
        tablayout.addTab(tablayout.newTab().setText("细节"))
        tablayout.addTab(tablayout.newTab().setText("预设"))
        enhanceAdapter = object : RecyclerAdapter<EnhanceBean>(enhanceArray) {
            override fun bindData(
                holder: RecyclerViewHolder,
                item: EnhanceBean,
                position: Int
            ) {
                holder.setText(R.id.filterTv, item.name)
                holder.findViewById<ImageView>(R.id.filterImg).setImageResource(item.img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_enhance
            }
        }
        RecyUtils.setRyLayoutManagerVer(recyclerView, mContext)
        recyclerView.adapter = enhanceAdapter
        // The clicked position indexes the same order as nameArr and imgArr, and is passed on as
        // the filter type.
        enhanceAdapter.setOnItemClickListener { _, position ->
            ProcessingImage().execute(position)
        }
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 shows the slider panel, and any other tab shows the preset list.
                if (tab.position == 0) {
                    settingLayout.visibility = View.VISIBLE
                    filterLayout.visibility = View.GONE
                } else {
                    settingLayout.visibility = View.GONE
                    filterLayout.visibility = View.VISIBLE
                }
            }
        })
        sharpenBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                sharpenTv.text = progress.toString()
                // Sharpness is the raw progress, so 5 becomes 5.0. Reapplying filterGroup
                // re-renders with every filter added so far.
                sharpenGroup.setSharpness(progress.toFloat())
                imgView.setFilter(filterGroup)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // A filter joins filterGroup once, when its slider is first dragged.
                filterGroup.addFilterOnce(sharpenGroup)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        detailBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This slider only reapplies the group. Its progress is not read.
                imgView.setFilter(filterGroup)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup.addFilterOnce(sharpenGroup)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        lucencyBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                lucencyTv.text = progress.toString()
                // The opacity is 1 - progress / 100, so 30 becomes 0.7.
                touMingFilter?.setOpacity(1 - progress / 100f)
                imgView.setFilter(filterGroup)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup.addFilterOnce(touMingFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        gammaBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                gammaTv.text = progress.toString()
                // Gamma is progress / 10 + 1, so 5 gives 1.5 and 0 gives 1.0.
                gammaGroup.setGamma(progress / 10f + 1)
                imgView.setFilter(filterGroup)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup.addFilterOnce(gammaGroup)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        contrastBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Contrast is progress / 10 + 1, but the label shows only progress / 10. So 5 sets
                // a contrast of 1.5 and displays "0.5".
                contrastGroup.setContrast(progress / 10f + 1)
                contrastTv.text =
                    (progress / 10f).toString()
                imgView.setFilter(filterGroup)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                filterGroup.addFilterOnce(contrastGroup)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_enhance_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object {
        /**
         * Passes the image path as the "IMG" extra. initView decodes it, and the save action later
         * deletes it.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, EnhanceActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }
}
