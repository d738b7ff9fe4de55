/*
 * Shows one picture, decoded from the file path in the "IMG" extra, and lets the user flip it,
 * turn it in 90-degree steps and resize it before saving. Flips only animate the view's rotationX
 * and rotationY. Turns redraw decodeFile into a new rotated bitmap, while angle and startAngle
 * carry the short spin animation from click to click. Resizing and both save paths capture the
 * rendered imgLayout, so whatever is on screen is what gets scaled or written. The lock flag is
 * checked by flip, turn and restore only, and saving captures on the main thread, writes on IO,
 * then posts back to Main.
 */
package com.seltarel.imgedit.activitys

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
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

import kotlinx.android.synthetic.main.act_rotate_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RotateActivity : BaseActivity() {


    /**
     * Holds the confirm popup so that the yes and no listeners can dismiss the same instance.
     */
    private var dialog: Dialog? = null
    /**
     * Mirrors lockCheck; when true, the flip, turn and restore handlers toast and return early,
     * but resize and save still work.
     */
    private var isCheck = false
    /**
     * Clockwise degrees passed to rotateBitmap, stepping 90, 180, 270, 360 and then wrapping back
     * to 90.
     */
    private var rightRotate = 0
    /**
     * Decoded once and never replaced, so every turn is redrawn from this original rather than
     * from the bitmap currently shown.
     */
    private var decodeFile: Bitmap? = null
    /**
     * Start and end degrees of the spin animation; angle gains or loses 90 on each click.
     */
    private var startAngle = 0f
    private var angle = 0f
    private var imgName = ""
    /**
     * True while rotationY is at 0, so the next click animates 0 to 180; false means the reverse
     * animation is next.
     */
    private var levelReversal = true
    private var verticalReversal = true
    /**
     * Counts down from 360 in steps of 90, so the first left turn asks rotateBitmap for 270
     * degrees.
     */
    private var leftRotate = 360
    /**
     * Kept as strings because typed values arrive from EditText; "0" means no size has been chosen
     * yet.
     */
    private var myWidth = "0"
    private var myHeight = "0"
    private var isVisibility = true


    companion object {
        /**
         * Both initView and the save handler read the path back under the same "IMG" key.
         */
        fun startActivity(context: Context, imgUrl: String) {
            context.startActivity(Intent(context, RotateActivity::class.java).apply {
                putExtra("IMG", imgUrl)
            })
        }
    }


    override fun getLayoutId(): Int = R.layout.act_rotate_layout

    override fun getTitleView(): View? {
        return null
    }


    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()

    }

    private fun initView() {
        // BitmapFactory.decodeFile returns null when the path is missing or not an image; imgView
        // then shows nothing.
        decodeFile = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        imgView.setImageBitmap(decodeFile)
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
        exportClick.setOnClickListener {
            // The view is drawn on the main thread; only the file is written on IO.
            val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
            lifecycleScope.launch(Dispatchers.IO) {
                SaveUtils.savePhotoToSDCard(
                    mContext, viewBitmap, App.url,
                    "${System.currentTimeMillis()}"
                )
                // This nested launch on Main runs only after savePhotoToSDCard returns, so the
                // toast and finish follow the write.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "已保存至相册")
                    finish()
                }

            }
        }
        saveClick.setOnClickListener {
            dialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            dialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val file = File(intent.getStringExtra("IMG"))
                val name = file.name
                val split = name.split(".")
                // Takes the text before the first dot, e.g. "a.b.jpg" gives "a"; a name with no
                // dot is kept whole.
                imgName = split[0]
                // The source file is deleted only once the new capture is saved under its base
                // name in App.url, and not when that save wrote over it.
                val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
                lifecycleScope.launch(Dispatchers.IO) {
                    val saved = SaveUtils.savePhotoToSDCard(mContext, viewBitmap, App.url, imgName)
                    if (saved != file) file.delete()
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        // Asks the media scanner to index App.url; the completion callback ignores
                        // its result.
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf(App.url),
                            null
                        ) { path, uri ->
                        }
                        dialog?.dismiss()
                    }
                }
            }
            dialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.show()
        }
        leftRightClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // A 500 ms animation about the Y axis mirrors the view left to right without touching
            // the bitmap.
            if (levelReversal) {
                levelReversal = false
                ObjectAnimator.ofFloat(imgView, "rotationY", 0.0f, 180f)
                    .setDuration(500).start()
            } else {
                levelReversal = true
                ObjectAnimator.ofFloat(imgView, "rotationY", 180f, 0.0f)
                    .setDuration(500).start()
            }
        }
        upDownClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // The same toggle about the X axis, mirroring top to bottom.
            if (verticalReversal) {
                verticalReversal = false
                ObjectAnimator.ofFloat(imgView, "rotationX", 0.0f, 180f)
                    .setDuration(500).start()
            } else {
                verticalReversal = true
                ObjectAnimator.ofFloat(imgView, "rotationX", 180f, 0.0f)
                    .setDuration(500).start()
            }
        }
        restoreClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // Animating from 0 to 0 snaps rotationX and rotationY back to 0, so neither is flipped,
            // and the decoded picture comes back unturned and at its own size.
            levelReversal = true
            verticalReversal = true
            // Resetting both counters and angle makes the next turn start again from 0 degrees.
            rightRotate = 0
            leftRotate = 360
            angle = 0f
            imgView.setImageBitmap(decodeFile)
            ObjectAnimator.ofFloat(imgView, "rotationX", 0f, 0.0f)
                .setDuration(500).start()
            ObjectAnimator.ofFloat(imgView, "rotationY", 0f, 0.0f)
                .setDuration(500).start()

            val anim = RotateAnimation(
                0f, 0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            // fillAfter true keeps the 0-to-0 end state, replacing any transform left by an
            // earlier spin.
            anim.fillAfter = true
            anim.duration = 150;
            anim.repeatCount = 0;
            anim.interpolator = LinearInterpolator();
            anim.setDetachWallpaper(true);
            imgView.startAnimation(anim)
        }

        lockClick.setOnClickListener {
            // The checkbox is toggled by hand so a click anywhere on the row changes the lock.
            lockCheck.isChecked = !lockCheck.isChecked
            isCheck = lockCheck.isChecked
            if (isCheck) {
                lockCheck.text = "已锁定"
            } else {
                lockCheck.text = "锁定"
            }
        }

        leftClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // After four left clicks leftRotate is 0, and rotateBitmap returns the original for 0;
            // the next click resets to 360 and angle to 0, so it yields 270 again.
            if (leftRotate <= 0) {
                leftRotate = 360
                angle = 0f
            }
            startAngle = angle
            angle = startAngle - 90f
            leftRotate -= 90

            val rotateBitmap = rotateBitmap(decodeFile!!, leftRotate)
            val anim = RotateAnimation(
                startAngle, angle,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            // fillAfter false drops the spin transform after 150 ms, leaving the bitmap set below
            // as the lasting result.
            anim.fillAfter = false
            anim.duration = 150;
            anim.repeatCount = 0;
            anim.interpolator = LinearInterpolator();
            anim.setDetachWallpaper(true);
            imgView.startAnimation(anim)
            imgView.setImageBitmap(rotateBitmap)
        }

        rightClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // The cycle is 90, 180, 270, 360; at 360 rotateBitmap hits its else branch and returns
            // the original, and the next click resets to 0 before adding 90.
            if (rightRotate >= 360) {
                rightRotate = 0;
                angle = 0f
            }
            startAngle = angle
            angle = startAngle + 90f
            rightRotate += 90
            val rotateBitmap = rotateBitmap(decodeFile!!, rightRotate)

            val anim = RotateAnimation(
                startAngle, angle,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            anim.fillAfter = false
            anim.duration = 150;
            anim.repeatCount = 0;
            anim.interpolator = LinearInterpolator();
            anim.setDetachWallpaper(true);
            imgView.startAnimation(anim)
            imgView.setImageBitmap(rotateBitmap)
        }

        defBtn1Click.setOnClickListener {
            myWidth = "360"
            myHeight = "480"
            // Clearing the fields means a later confirm in the size panel falls back to this
            // preset.
            widthEdit.setText(null)
            heightEdit.setText(null)
            // Scales the current capture of imgLayout, flips and turns included, to 360 by 480
            // regardless of its aspect ratio.
            imgView.setImageBitmap(changeImg(SaveUtils.getViewBitmap(imgLayout),myWidth.toInt(),myHeight.toInt()))
        }
        defBtn2Click.setOnClickListener {
            myWidth = "720"
            myHeight = "1280"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(changeImg(SaveUtils.getViewBitmap(imgLayout),myWidth.toInt(),myHeight.toInt()))
        }
        defBtn3Click.setOnClickListener {
            myWidth = "1080"
            myHeight = "1920"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(changeImg(SaveUtils.getViewBitmap(imgLayout),myWidth.toInt(),myHeight.toInt()))
        }

        spinClick.setOnClickListener {
            // visibilityView hides all three panels first, so only the chosen one is left showing.
            visibilityView()
            spinLayout.visibility = View.VISIBLE
        }

        sizeClick.setOnClickListener {
            visibilityView()
            sizeLayout.visibility = View.VISIBLE
        }
        sizeNoClick.setOnClickListener {
            visibilityView()
            clickLayout.visibility = View.VISIBLE
        }
        sizeYesClick.setOnClickListener {
            // The typed size replaces the preset only when both fields are non-empty. myWidth and
            // myHeight start as "0", so nothing happens until a preset or a typed size of whole
            // numbers above 1 is in effect.
            if (!TextUtils.isEmpty(widthEdit.text.toString()) && !TextUtils.isEmpty(heightEdit.text.toString())) {
                myWidth = widthEdit.text.toString()
                myHeight = heightEdit.text.toString()
                defBtn1Click.isChecked = false
                defBtn2Click.isChecked = false
                defBtn3Click.isChecked = false
            }
            if ((myWidth.toIntOrNull() ?: 0) > 1 && (myHeight.toIntOrNull() ?: 0) > 1) {
                // The capture of the current screen is scaled rather than decodeFile, so applying
                // sizes repeatedly rescales the previous result.
                imgView.setImageBitmap(changeImg(SaveUtils.getViewBitmap(imgLayout),myWidth.toInt(),myHeight.toInt()))
            }

        }

        spinNoClick.setOnClickListener {
            visibilityView()
            clickLayout.visibility = View.VISIBLE
        }
        // Only closes the panel; turns were already applied as each one was clicked.
        spinYesClick.setOnClickListener {
            visibilityView()
            clickLayout.visibility = View.VISIBLE
        }

    }

    private fun visibilityView() {
        clickLayout.visibility = View.GONE
        spinLayout.visibility = View.GONE
        sizeLayout.visibility = View.GONE
    }

    /**
     * A negative degree gets 360 added, so -90 becomes 270. Only 90, 180 and 270 build a new
     * bitmap; any other value returns bm itself. The matrix rotates about the bitmap centre, and a
     * translation then moves the rotated corners into a canvas of width and height swapped for 90
     * and 270.
     */
    private fun rotateBitmap(bm: Bitmap, orientationDegree: Int): Bitmap {
        var orientationDegree = orientationDegree
        if (orientationDegree < 0) {
            orientationDegree += 360
        }
        val width = bm.width
        val height = bm.height
        var newWidth = width
        var newHeight = height
        var dx = 0f
        var dy = 0f
        val m = Matrix()
        m.setRotate(
            orientationDegree.toFloat(),
            width.toFloat() / 2,
            height.toFloat() / 2
        )
        when (orientationDegree) {
            90 -> {
                dx = height.toFloat()
                dy = 0f
                newWidth = height
                newHeight = width
            }
            180 -> {
                dx = width.toFloat()
                dy = height.toFloat()
            }
            270 -> {
                dx = 0f
                dy = width.toFloat()
                newWidth = height
                newHeight = width
            }
            else -> {
                return bm
            }
        }
        val values = FloatArray(9)

        m.getValues(values)
        // Replaces the pivot translation with dx and dy. For 400x300 at 90 degrees the pivot
        // rotation gives translation (350, -50); adding (-50, 50) makes it (300, 0), so corner
        // (0,300) lands at (0,0) and corner (400,300) at (0,400), filling a 300x400 canvas.
        m.postTranslate(dx - values[Matrix.MTRANS_X], dy - values[Matrix.MTRANS_Y])
        val rotateBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        val canvas = Canvas(rotateBitmap)
        // The default Paint does no filtering; exact multiples of 90 map pixels one to one.
        canvas.drawBitmap(bm, m, paint)
        return rotateBitmap
    }

    private fun toHorizontalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        matrix.postScale(-1f, 1f) //镜像水平翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true) //返回新的Bitmap
    }

    private fun toVerticalMirror(bmp: Bitmap): Bitmap {
        val w = bmp.width
        val h = bmp.height
        val matrix = Matrix()
        matrix.postScale(1f, -1f) //镜像垂直翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true)
    }

    private fun changeImg(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // Filtering is on, so pixels are interpolated while the bitmap is stretched to exactly
        // newWidth by newHeight; Android throws for a width or height of 0 or less.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }


    override fun onApiCreate(): Api? {
        return null
    }


}
