/*
 * Cuts one picked and cropped image into a three-by-three grid of tiles, shows them in nine image
 * views and saves them as separate pictures. selImg opens the picker for a single image with
 * cropping on, and each result's crop path goes to cutImg, which refills tiles. The save button
 * copies tiles before writing them on the IO dispatcher, so a new pick during saving does not
 * change what is written.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.lib_base.utils.GlideEngine
import com.seltarel.lib_base.utils.ToastUtil

import kotlinx.android.synthetic.main.act_sudoku_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SudokuActivity : BaseActivity() {

    /**
     * Holds the nine current tiles in row order; it stays empty until an image is picked.
     */
    private val tiles = arrayListOf<Bitmap>()

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SudokuActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        picClick.setOnClickListener { selImg() }
        saveClick.setOnClickListener {
            if (tiles.isEmpty()) {
                ToastUtil.showShort(mContext, "请先选择图片")
                return@setOnClickListener
            }
            val list = tiles.toList()
            val time = System.currentTimeMillis()
            lifecycleScope.launch(Dispatchers.IO) {
                // All tiles share one time value T in milliseconds and are named T_1 to T_9 in row
                // order.
                list.forEachIndexed { i, tile ->
                    SaveUtils.savePhotoToSDCard(mContext, tile, App.url, "${time}_${i + 1}")
                }
                // The toast returns to the main thread only after every tile has been written.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "已保存至相册")
                }
            }
        }
    }

    private fun selImg() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine()).theme(R.style.picture_default_style)
            .isWeChatStyle(true).isWithVideoImage(false)
            .maxSelectNum(1).minSelectNum(1).imageSpanCount(4)
            .isReturnEmpty(false).selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false).synOrAsy(true)
            .isEnableCrop(true).freeStyleCropEnabled(true)
            .circleDimmedLayer(false).cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (zl in result) {
                        cutImg(zl.cutPath)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Takes the centred square of the image and cuts it into nine equal tiles, row by row.
     */
    private fun cutImg(path: String) {
        val src = BitmapFactory.decodeFile(path)
        // Example: a 1000×700 image gives side 233, so the grid spans 699 pixels. Then left =
        // (1000-699)/2 = 150 and top = (700-699)/2 = 0. Integer division drops the leftover
        // pixels, and they are split around the grid.
        val side = minOf(src.width, src.height) / 3
        val left = (src.width - side * 3) / 2
        val top = (src.height - side * 3) / 2
        val views = arrayOf(img1, img2, img3, img4, img5, img6, img7, img8, img9)
        // Old tiles are dropped, so a new pick replaces the grid instead of adding to it.
        tiles.clear()
        for (i in 0 until 9) {
            // Tile i sits in column i % 3 and row i / 3; for example, i = 5 is column 2, row 1.
            val tile = Bitmap.createBitmap(src, left + i % 3 * side, top + i / 3 * side, side, side)
            tiles.add(tile)
            views[i].setImageBitmap(tile)
        }
    }

    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int = R.layout.act_sudoku_layout

    override fun getTitleView(): View? = titleLayout
}
