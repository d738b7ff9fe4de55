/*
 * Runs the app's home screen: tapping a tile opens another screen, a photo picker or an image
 * tool. Most tiles first check the permissions in App.mPermission and request them if any are
 * missing. Each tool tile stores a tool number from 1 to 8 and passes it to selImg. selImg opens a
 * single-image picker with free-style cropping, and its result callback uses that number to pick
 * the activity that receives the cropped file path. On first launch a non-cancelable dialog asks
 * the user to accept the two policies and saves the answer to shared preferences. Pressing back
 * twice within three seconds closes the screen.
 */
package com.seltarel.imgedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.seltarel.imgedit.activitys.BaseActivity
import com.seltarel.imgedit.activitys.ColourActivity
import com.seltarel.imgedit.activitys.DenoiseActivity
import com.seltarel.imgedit.activitys.EnhanceActivity
import com.seltarel.imgedit.activitys.FeedBackActivity
import com.seltarel.imgedit.activitys.LuminanceActivity
import com.seltarel.imgedit.activitys.MineActivity
import com.seltarel.imgedit.activitys.PhotoAlbumActivity
import com.seltarel.imgedit.activitys.PrivacyActivity
import com.seltarel.imgedit.activitys.ResultActivity
import com.seltarel.imgedit.activitys.RotateActivity
import com.seltarel.imgedit.activitys.SegmentationActivity
import com.seltarel.imgedit.activitys.SudokuActivity
import com.seltarel.imgedit.activitys.login.LoginActivity
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.GlideEg
import com.seltarel.imgedit.utils.PackageUtils
import com.seltarel.lib_base.utils.GlideEngine
import com.seltarel.lib_base.utils.SPUtil
import com.xinlan.imageeditlibrary.editimage.EditImageActivity

import java.io.File

import kotlinx.android.synthetic.main.act_main_layout.*

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class MainActivity : BaseActivity() {

    /**
     * This screen supplies no title view to BaseActivity, and below it supplies no Api instance
     * either.
     */
    override fun getTitleView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * Setup runs in order: the activity is registered with ActivityManager, ImmersionBar and the
     * status bar style are applied, the tiles are wired, and then the agreement dialog is shown if
     * no answer is stored yet.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)
        ImmersionBar.with(this).init()
        setStatusBar()
        initClick()
        showAgreement()
    }

    /**
     * On first start the user accepts or refuses the user agreement and the privacy policy; the
     * answer ("1" or "0") is what PermissionUtils.judgePermission reads.
     */
    private fun showAgreement() {
        // Any stored answer counts as answered, whether "1" or "0", so the dialog appears only
        // while the key is empty; refusing once also keeps it from showing again.
        if (!TextUtils.isEmpty(SPUtil.getString(mContext, "one", "one_key"))) return
        val text = SpannableString("请阅读并同意《用户协议》和《隐私政策》后使用本应用的功能")
        // The number paired with each title is the type passed to PrivacyActivity: 1 for the first
        // title and 0 for the second. Both titles occur literally in the text, so indexOf never
        // returns -1 here, and each span covers exactly its bracketed title.
        for ((title, type) in listOf("《用户协议》" to 1, "《隐私政策》" to 0)) {
            val start = text.indexOf(title)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = PrivacyActivity.startActivity(mContext, type)
            }, start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Because setCancelable(false) is set, neither back nor an outside tap can close the
        // dialog, so one of the two buttons always writes a value.
        val dialog = AlertDialog.Builder(this).setTitle("用户协议和隐私政策").setMessage(text)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> SPUtil.save(mContext, "one", "one_key", "1") }
            .setNegativeButton("不同意") { _, _ -> SPUtil.save(mContext, "one", "one_key", "0") }
            .show()
        // The message TextView exists only after show() has run, so the movement method must be
        // set afterwards; without it the ClickableSpans would be drawn but would not react to
        // taps.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initClick() {
        tailorClick.setOnClickListener {
            val dm = resources.displayMetrics
            windowManager.defaultDisplay.getRealMetrics(dm)
            cutImg()
        }

        // Tool tiles follow one pattern: if every permission in App.mPermission is granted, the
        // tile records its tool number and opens the picker; otherwise it requests the
        // permissions, and the user must tap the tile again after granting them.
        editClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 1
                selImg(1)
            } else getPermission()
        }

        serviceClick.setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }

        bannerImg.setOnClickListener {
            PackageUtils.startPackageName(mContext, "com.xinhongdian.ps", "")
        }

        takePictureClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission))
                PhotoAlbumActivity.startActivity(mContext)
            else getPermission()
        }
        rotateClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 2
                selImg(2)
            } else getPermission()
        }
        mineClick.setOnClickListener {
            // An empty stored app token is treated as logged out and opens the login screen; any
            // non-empty token opens the user page.
            if (TextUtils.isEmpty(SPUtil.getString(mContext, "apptoken", "apptoken_key"))) LoginActivity.startActivity(
                mContext
            )
            else MineActivity.startActivity(mContext)
        }
        colourClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 3
                selImg(3)
            } else getPermission()
        }
        resultClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 4
                selImg(4)
            } else getPermission()
        }
        luminanceClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 5
                selImg(5)
            } else getPermission()
        }
        enhanceClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 6
                selImg(6)
            } else getPermission()
        }
        denoiseClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 7
                selImg(7)
            } else getPermission()
        }
        segmentationClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                index = 8
                selImg(8)
            } else getPermission()
        }
        puzzleClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                // The user picks up to nine photos, which are then passed to the puzzle screen
                // with request code 103.
                EasyPhotos.createAlbum(this@MainActivity,
                    false,
                    GlideEg.getInstance())
                    .setCount(9).setPuzzleMenu(false)
                    .setFileProviderAuthority("com.seltarel.camera.fileProvider").start(object : SelectCallback() {
                        override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                            EasyPhotos.startPuzzleWithPhotos(
                                this@MainActivity,
                                photos,
                                App.url,
                                "AlbumBuilder",
                                103,
                                false,
                                GlideEg.getInstance()
                            )
                        }
                    })
            } else getPermission()
        }
        sudokuClick.setOnClickListener {
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                SudokuActivity.startActivity(mContext)
            } else getPermission()
        }
    }

    /**
     * Request code sent with the permission request, so EasyPermissions' result callbacks can tell
     * this request apart from others.
     */
    var PERMISSION_CODE = 987
    private fun getPermission() {
        // EasyPermissions shows the rationale dialog with these button labels when one is needed,
        // then asks for every permission in App.mPermission.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, PERMISSION_CODE, *App.mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消").build()
        )
    }

    private fun cutImg() {
        val file = File(App.url)
        // mkdirs creates App.url and any missing parent folders so the cropped output has a folder
        // to go into; its return value is ignored.
        if (!file.exists()) file.mkdirs()
        // Single selection together with isSingleDirectReturn returns as soon as one image is
        // tapped; cropping is enabled with free-style edges at output quality 90.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine()).theme(R.style.picture_default_style)
            .isWeChatStyle(true).isWithVideoImage(false)
            .maxSelectNum(1).minSelectNum(1).imageSpanCount(4)
            .isReturnEmpty(false).selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false).synOrAsy(true).isEnableCrop(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false).cutOutQuality(90)
            .minimumCompressSize(100)//小于100kb 的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Because maxSelectNum is 1, the list holds at most one item, so this shows at
                    // most one toast, giving cutPath, which is the cropped copy rather than the
                    // original.
                    for (zl in result) {
                        Toast.makeText(mContext, "保存至：" + zl.cutPath, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Tiles set this field before calling selImg, but selImg's parameter of the same name shadows
     * it, and the callback's when reads that parameter.
     */
    private var index = 0
    /**
     * Holds the cropped path of the most recent selection.
     */
    private var imgUrl = ""

    /**
     * The callback captures the index argument, so the tile tapped to open the picker decides
     * where the result goes.
     */
    private fun selImg(index: Int) {
        val file = File(App.url)
        if (!file.exists()) file.mkdirs()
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
            .minimumCompressSize(100)//小于100kb 的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (zl in result) {
                        imgUrl = zl.cutPath
                        // The tool number selects the target screen; for example, index 3 sends
                        // the cropped path to ColourActivity. A number outside 1 to 8 matches no
                        // branch and only updates imgUrl.
                        when (index) {
                            1 -> {
                                // The output file is named with a millisecond timestamp, as
                                // App.url + "/" + millis + ".jpg", so each edit writes a new file
                                // in the same folder.
                                val outputPath =
                                    App.url + "/" + System.currentTimeMillis() + ".jpg"
                                // This tool alone is started for a result, with
                                // ACTION_REQUEST_EDITIMAGE; the other tools are started as plain
                                // activities and receive only the path.
                                EditImageActivity.start(
                                    this@MainActivity,
                                    imgUrl,
                                    outputPath,
                                    ACTION_REQUEST_EDITIMAGE
                                )
                            }
                            2 -> {
                                RotateActivity.startActivity(mContext, imgUrl)
                            }
                            3 -> {
                                ColourActivity.startActivity(mContext, imgUrl)
                            }
                            4 -> {
                                ResultActivity.startActivity(mContext, imgUrl)
                            }
                            5 -> {
                                LuminanceActivity.startActivity(mContext, imgUrl)
                            }
                            6 -> {
                                EnhanceActivity.startActivity(mContext, imgUrl)
                            }
                            7 -> {
                                DenoiseActivity.startActivity(mContext, imgUrl)
                            }
                            8 -> {
                                SegmentationActivity.startActivity(mContext, imgUrl)
                            }
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * True for the three seconds after a first back press.
     */
    private var hasPressedBack = false
    /**
     * The first back press shows a hint and sets the flag; a second press within 3000 ms finishes
     * the activity. Both branches consume the key, so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                finish()
                return true
            } else {
                hasPressedBack = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()
                // Handler() binds to the looper of the calling thread, here the main thread, so
                // the flag is cleared on that thread after 3000 ms.
                Handler().postDelayed({ hasPressedBack = false }, 3000)
                return true
            }
        }
        // Keys other than back keep their default behavior.
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Opens the home screen with a plain intent that carries no extras.
         */
        fun startActivity(context: Context) {
            val i = Intent(context, MainActivity::class.java)
            context.startActivity(i)
        }

        /**
         * Request code passed to EditImageActivity.start for the edit tool.
         */
        const val ACTION_REQUEST_EDITIMAGE = 9
    }
}
