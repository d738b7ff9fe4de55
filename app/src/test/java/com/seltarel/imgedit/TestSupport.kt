package com.seltarel.imgedit

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.seltarel.lib_base.utils.SPUtil
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/** The stand-in server (stubs/server), started once for the test JVM at the imgedit.server address. */
object StandIn {
    val address: String = System.getProperty("imgedit.server", "http://127.0.0.1:18765")

    init {
        val port = URL(address).port
        if (!listening(port)) {
            val server = ProcessBuilder("java", "../stubs/server/StandInServer.java", port.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val end = System.currentTimeMillis() + 60_000
            while (!listening(port) && System.currentTimeMillis() < end) Thread.sleep(100)
        }
    }

    private fun listening(port: Int) = try {
        Socket("127.0.0.1", port).close(); true
    } catch (e: Exception) {
        false
    }

    private fun call(method: String, path: String): String {
        val connection = URL(address + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        return connection.inputStream.bufferedReader().readText()
    }

    fun reset() {
        call("POST", "/stand-in/reset")
    }

    /** The next active report of [appId] answers 500. */
    fun failNextActive(appId: String) {
        call("POST", "/stand-in/fail?appId=$appId")
    }

    /** What the server received, oldest first. */
    fun requests(): JSONArray = JSONArray(call("GET", "/stand-in/requests"))
}

val app: App get() = RuntimeEnvironment.getApplication() as App

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The user has accepted the agreement and allowed the permissions. */
fun agreeAndAllow() {
    SPUtil.save(app, "one", "one_key", "1")
    shadowOf(app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
}

/** A real JPEG of the given size, one colour. */
fun writeImage(file: File, width: Int = 40, height: Int = 30, color: Int = Color.RED): File {
    file.parentFile?.mkdirs()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file
}

/** PictureSelector ignores an opening within 800 ms of its last (DoubleUtils); a user's taps are further apart. */
fun pickerReady() {
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
}

/** The user picks (and crops) this file in the picker the app opened. */
fun pick(file: File) {
    PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = file.path; path = file.path }))
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
