/*
 * Home screen that lets the user add photos from the gallery or the camera, cropped by
 * PictureSelector, and shows them in a three-column grid. Every button first asks
 * PermissionUtils.judgePermission and acts only when it returns true. Both picker callbacks append
 * each result's crop path to imageList and refresh imageAdapter, which shows that same list.
 * Tapping a grid item opens ColourActivity with that item's path.
 */
package com.seltarel.imgedit

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.seltarel.imgedit.activitys.BaseActivity
import com.seltarel.imgedit.activitys.ColourActivity
import com.seltarel.imgedit.activitys.SettingActivity
import com.seltarel.imgedit.beans.ImageBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.PermissionUtils
import com.seltarel.imgedit.utils.RecyUtils
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.baserecycler.RecyclerViewHolder
import com.seltarel.lib_base.utils.GlideEngine
import kotlinx.android.synthetic.main.act_photos_layout.*

class HomeActivity : BaseActivity() {

    companion object {
        /**
         * Needs only a Context, so any screen can open the home grid without holding an Activity
         * reference.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    // The same list object is handed to the adapter, so appending here and then notifying is how
    // the grid grows; item clicks also index into it by adapter position.
    private var imageList: ArrayList<ImageBean> = arrayListOf()
    // Assigned in onBaseCreate before any click listener exists, so the picker callbacks can use
    // it without a null check.
    private lateinit var imageAdapter: RecyclerAdapter<ImageBean>

    override fun getLayoutId() = R.layout.act_photos_layout

    override fun getTitleView(): View? = null
    override fun onApiCreate(): Api? = null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        imageAdapter = object : RecyclerAdapter<ImageBean>(imageList) {
            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_image

            // Each cell shows only the image at bean.imagePath; there is no other per-item state.
            override fun bindData(holder: RecyclerViewHolder, bean: ImageBean, position: Int) {
                val adapterImg = holder.findViewById<ImageView>(R.id.adapterImg)
                // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the
                // already-cropped cell shape rather than on the raw image.
                Glide.with(mContext).load(bean.imagePath)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(10))).into(adapterImg)
            }
        }
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 3)
        recyclerView.adapter = imageAdapter
        // The position maps directly to imageList, so the list must not be changed without
        // notifying the adapter, or a tap could open the wrong path.
        imageAdapter.setOnItemClickListener { _, position -> ColourActivity.startActivity(mContext, imageList[position].imagePath) }
        defClick.setOnClickListener {
            // When judgePermission returns false, this tap does nothing; the user has to tap
            // again.
            if (PermissionUtils.judgePermission(this)) {
                selectImage()
            }
        }
        takClick.setOnClickListener {
            if (PermissionUtils.judgePermission(this)) {
                takePictrue()
            }
        }
        // Opens the same gallery picker as defClick.
        dcImClick.setOnClickListener {
            if (PermissionUtils.judgePermission(this)) {
                selectImage()
            }
        }
        // Even the settings screen is gated behind the same permission check.
        setClick.setOnClickListener {
            if (PermissionUtils.judgePermission(this)) {
                SettingActivity.startActivity(mContext)
            }
        }
    }

    // Opens the camera for one image, then crops at quality 90 and compresses, with 100 as the
    // minimumCompressSize threshold.
    private fun takePictrue() {
        try {
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isCamera(true)
                .isZoomAnim(true)  //启用动画效果
                .isEnableCrop(true)// 是否裁剪
                .isCompress(true) // 是否压缩
                .synOrAsy(true)
                .circleDimmedLayer(false) // 是否圆形裁剪
                .cutOutQuality(90) // 裁剪输出质量
                .minimumCompressSize(100)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // With cropping enabled, cutPath is the cropped output file, and that path is
                    // what the grid and ColourActivity receive.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        for (i in result.indices) {
                            val imagePath = result[i].cutPath
                            imageList.add(ImageBean(imagePath))
                            // Notifies once per appended result, so a result of two items triggers
                            // two full refreshes.
                            imageAdapter.notifyDataSetChanged()
                        }
                    }

                    // Cancelling leaves imageList and the grid unchanged.
                    override fun onCancel() {}
                })
        } catch (ex: Exception) {
            // Any exception from building or launching the picker is only logged, and the screen
            // stays as it was.
            LogUtils.e("ex==============" + ex.message)
        }
    }

    // Opens the gallery for one still image with no camera entry and a free-style crop frame, so
    // the crop box is not locked to a fixed ratio.
    private fun selectImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .isWithVideoImage(false)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .isCamera(false)
            .synOrAsy(true)
            .isEnableCrop(true)// 是否裁剪
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)// 是否圆形裁剪
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (i in result.indices) {
                        // Only this gallery path hides defClick; a camera result leaves it
                        // visible.
                        defClick.visibility = View.GONE
                        val imagePath = result[i].cutPath
                        imageList.add(ImageBean(imagePath))
                        imageAdapter.notifyDataSetChanged()
                    }
                }

                override fun onCancel() {}
            })
    }
}
