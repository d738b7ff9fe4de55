/*
 * A settings screen whose rows each start another screen or an action. These are: pick and crop
 * one image, then rotate it; pass the package name to PackageUtils; clear the internal cache; and
 * open the about, feedback, agreement or privacy screens. initClick wires every listener. initView
 * then sets up the status bar and registers this activity with ActivityManager. Unlike the viewer
 * screens, it builds a real Api from mContext.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.CacheUtils
import com.seltarel.imgedit.utils.PackageUtils
import com.seltarel.lib_base.utils.GlideEngine
import com.seltarel.lib_base.utils.ToastUtil
import kotlinx.android.synthetic.main.act_setting_layout.*

class SettingActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView();
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        ActivityManager.addActivity(this)
    }

    // The agreement row passes 1 and the privacy row passes 0. These match PrivacyActivity, where
    // 0 selects the policy and any other value the agreement.
    private fun initClick() {
        closeClick.setOnClickListener { finish() }
        //选择并裁剪图片后进入旋转页
        settingClick.setOnClickListener {
            // The picker is held to exactly one image: max and min of 1, single mode and direct
            // return. It offers no camera or video. Cropping is enabled with free-style bounds,
            // and cutOutQuality(90) sets the saved crop's quality. isReturnEmpty(false) keeps the
            // confirm step from returning an empty selection.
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
                .isSingleDirectReturn(true)
                .isCamera(false)
                .synOrAsy(true)
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Each selected item starts RotateActivity with cutPath, the cropped file's
                    // path. With the limits above, this is one launch.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        result.forEach {
                            RotateActivity.startActivity(mContext, it.cutPath)
                        }
                    }

                    // Cancelling the picker does nothing, so the user stays on this screen.
                    override fun onCancel() {
                    }
                })
        }
        //跳转好评
        evaluateClick.setOnClickListener { PackageUtils.startPackageName(mContext, packageName, "") }
        //清除缓存
        clearClick.setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            // The toast is shown as soon as cleanInternalCache returns. No result from it is
            // checked.
            ToastUtil.showShort(mContext, "清理成功");
        }
        //关于我们
        aboutUsClick.setOnClickListener { VersionActivity.startActivity(mContext) }
        //意见反馈
        feedBackClick.setOnClickListener { FeedBackActivity.startActivity(mContext) }
        //用户协议
        agreementClick.setOnClickListener { PrivacyActivity.startActivity(mContext, 1) }
        //隐私政策
        privacyClick.setOnClickListener { PrivacyActivity.startActivity(mContext, 0) }
    }

    // mContext must already be set when the base class asks for the Api.
    override fun onApiCreate(): Api {
        return Api(mContext);
    }

    override fun getLayoutId(): Int = R.layout.act_setting_layout
    override fun getTitleView(): View? = null
}
