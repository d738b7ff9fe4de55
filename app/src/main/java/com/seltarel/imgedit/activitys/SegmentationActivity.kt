/*
 * Shows a picked image and cuts the person out of it through a remote segmentation service.
 * onBaseCreate loads the original with Glide and runs segment on the IO dispatcher. segment first
 * trades the key pair for an access token, then posts the image as Base64 and decodes the returned
 * foreground into a bitmap. The bitmap is saved under App.url and then shown on the main thread.
 * Service errors are reported through ToastUtils, which can be called from any thread.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.BdRequestBean
import com.seltarel.imgedit.beans.ResuitImgBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.net.Urls
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.imgedit.utils.ToastUtils
import com.seltarel.lib_base.net.HostSetting
import com.seltarel.lib_base.utils.ToastUtil

import kotlinx.android.synthetic.main.act_segmentation_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File

class SegmentationActivity : BaseActivity() {

    /**
     * One client, reused for both calls made by segment.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    companion object {
        private const val API_KEY = "YOUR_API_KEY"
        private const val SECRET_KEY = "YOUR_SECRET_KEY"

        fun startActivity(context: Context, imgUrl: String) {
            context.startActivity(Intent(context, SegmentationActivity::class.java).apply {
                putExtra("IMG", imgUrl)
            })
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        // The path comes from the IMG extra set by startActivity; starting this screen without it
        // throws here.
        val path = intent.getStringExtra("IMG")!!
        Glide.with(mContext).load(path).into(originalImg)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                segment(path)
            } catch (e: Exception) {
                // Network, file and parse failures end here as a long toast; the exception's own
                // text is used when it has no message.
                ToastUtils.showLongToast(e.message ?: e.toString())
            }
        }
    }

    /**
     * Gets an access token, posts the image for body segmentation and shows and saves the cut-out.
     * Runs off the main thread.
     */
    private fun segment(path: String) {
        val tokenJson = call(
            Request.Builder().url(
                HostSetting.resolve(
                    Urls.BDURL + "?grant_type=client_credentials&client_id=" + API_KEY + "&client_secret=" + SECRET_KEY
                )
            ).build()
        )
        // A failed token request answers without access_token, so the error is reported and the
        // image is never sent.
        if (!tokenJson.has("access_token")) {
            ToastUtils.showLongToast(errorText(tokenJson))
            return
        }
        val token = gson.fromJson(tokenJson, BdRequestBean::class.java).access_token
        // NO_WRAP keeps the encoded form value free of line breaks.
        val body = FormBody.Builder()
            .add("image", Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP))
            .build()
        val imgJson = call(
            Request.Builder().url(HostSetting.resolve(Urls.BDIMGURL + "?access_token=" + token)).post(body).build()
        )
        if (!imgJson.has("foreground")) {
            ToastUtils.showLongToast(errorText(imgJson))
            return
        }
        val bean = gson.fromJson(imgJson, ResuitImgBean::class.java)
        val bytes = Base64.decode(bean.foreground, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Saved before it is shown, still on the IO thread. The file name is the current time in
        // milliseconds.
        SaveUtils.savePhotoToSDCard(mContext, bitmap, App.url, System.currentTimeMillis().toString())
        lifecycleScope.launch(Dispatchers.Main) {
            resultImg.setImageBitmap(bitmap)
            ToastUtil.showShort(mContext, "已保存至相册")
        }
    }

    /**
     * Runs the request synchronously, closes the response through use, and parses the body as a
     * JSON object. A body that is not a JSON object throws, and the catch in onBaseCreate reports
     * it.
     */
    private fun call(request: Request): JsonObject =
        client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }

    /**
     * Prefers error_msg, then error_description, and otherwise falls back to the whole JSON text;
     * for example {"error_description":"x"} gives x.
     */
    private fun errorText(json: JsonObject): String =
        (json.get("error_msg") ?: json.get("error_description"))?.asString ?: json.toString()

    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int = R.layout.act_segmentation_layout

    override fun getTitleView(): View? = titleLayout
}
