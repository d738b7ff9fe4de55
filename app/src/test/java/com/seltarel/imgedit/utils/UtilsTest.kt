/*
 * Checks the app's util classes under Robolectric. It covers how values saved with SPUtil gate the
 * permission check and the mine button, and how folders are listed by file ending. It also covers
 * how bitmaps are written as JPEGs and sized down, which intent opens an app store, and how the
 * VIP check reacts to the StandIn server. bitmap() gives a solid blue picture, and started()
 * reports which activity an action opened.
 */
package com.seltarel.imgedit.utils

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import com.seltarel.imgedit.App
import com.seltarel.imgedit.MainActivity
import com.seltarel.imgedit.R
import com.seltarel.imgedit.StandIn
import com.seltarel.imgedit.activitys.MineActivity
import com.seltarel.imgedit.activitys.login.LoginActivity
import com.seltarel.imgedit.agreeAndAllow
import com.seltarel.imgedit.app
import com.seltarel.imgedit.net.seen
import com.seltarel.imgedit.waitFor
import com.seltarel.lib_base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private fun bitmap(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    private fun started(action: () -> Unit): String? {
        // Clearing first makes the result name only an activity started by this action, or null
        // when the action started none.
        shadowOf(app).clearNextStartedActivities()
        action()
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    /** "one" and "apptoken" saved by SPUtil gate what their readers gate ("pay_status": AccountTest's trial gate). */
    @Test
    fun savedValuesGateTheirReaders() {
        // agreeAndAllow() comes first so that judgePermission starts out true.
        agreeAndAllow()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(PermissionUtils.judgePermission(main))
        // Saving "0" under one/one_key turns judgePermission false.
        SPUtil.save(app, "one", "one_key", "0")
        assertFalse(PermissionUtils.judgePermission(main))

        val mine = main.findViewById<View>(R.id.mineClick)
        // Without a saved apptoken the mine button opens LoginActivity; with one it opens
        // MineActivity.
        assertEquals(LoginActivity::class.java.name, started { mine.performClick() })
        SPUtil.save(app, "apptoken", "apptoken_key", "token-1")
        assertEquals(MineActivity::class.java.name, started { mine.performClick() })
    }

    @Test
    fun fileNamesOfAFolderByEnding() {
        val dir = File(App.url)
        // A folder that does not exist yet gives an empty list rather than an error.
        assertEquals(emptyList<String>(), FileUtils.GetVideoFileName(dir.path, ".jpg", ".png"))
        dir.mkdirs()
        for (name in listOf("b.png", "a.jpg", "c.txt", "d.jpg.bak")) File(dir, name).writeText("x")
        // Only regular files with one of the endings count: c.txt and d.jpg.bak fail the ending
        // check, and the folder e.jpg is skipped. Comparing as a set ignores the order.
        File(dir, "e.jpg").mkdir()
        assertEquals(
            setOf(File(dir, "a.jpg").path, File(dir, "b.png").path),
            FileUtils.GetVideoFileName(dir.path, ".jpg", ".png").toSet()
        )
    }

    @Test
    fun savePhotoWritesAJpegOfTheGivenName() {
        val dir = File(App.url, "new/inner")
        // The missing nested folders new/inner are created, and the given name gets .jpg added.
        SaveUtils.savePhotoToSDCard(app, bitmap(30, 20), dir.path, "work")
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(dir, "work.jpg").path, options)
        assertEquals("image/jpeg", options.outMimeType)
        assertEquals(30 to 20, options.outWidth to options.outHeight)
        val pixel = BitmapFactory.decodeFile(File(dir, "work.jpg").path).getPixel(15, 10)
        // JPEG can shift colours slightly, so the centre pixel is only checked to be mostly blue.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50)
    }

    @Test
    fun compressedSizeKeepsTheRatioWithTheLongerSideAt800() {
        // The longer side becomes 800, and the other side is scaled by the same factor and rounded
        // down. 4000x3000 gives 3000×800/4000 = 600, 1080x1920 gives 1080×800/1920 = 450, and
        // 1001x1000 gives 1000×800/1001 ≈ 799.2, so 799.
        assertEquals(listOf(800, 600), BitmapUtils.getCompressPicSize(4000, 3000).toList())
        assertEquals(listOf(450, 800), BitmapUtils.getCompressPicSize(1080, 1920).toList())
        assertEquals(listOf(800, 799), BitmapUtils.getCompressPicSize(1001, 1000).toList())
    }

    @Test
    fun saveBitmapScalesOnlyWhenBothSizesAreSet() {
        fun saved(name: String, w: Int, h: Int): Pair<Int, Int> {
            // saveBitmap writes name.jpg into the RNExport folder on external storage.
            BitmapUtils.saveBitmap(app, name, bitmap(40, 30), w, h)
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile("${Environment.getExternalStorageDirectory()}/RNExport/$name.jpg", options)
            assertEquals("image/jpeg", options.outMimeType)
            return options.outWidth to options.outHeight
        }
        // With both sizes set, 40x30 becomes exactly 20x10, so the ratio is not kept. A 0 in
        // either size leaves the picture at 40x30.
        assertEquals(20 to 10, saved("scaled", 20, 10))
        assertEquals(40 to 30, saved("noWidth", 0, 10))
        assertEquals(40 to 30, saved("noHeight", 20, 0))
    }

    @Test
    fun storeIntentNamesTheAppAndTheStoreOnlyWhenGiven() {
        // With a store package given, the intent opens the market details page for the app id and
        // is tied to that store's package.
        PackageUtils.startPackageName(app, "com.xinhongdian.ps", "com.huawei.appmarket")
        val inStore = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, inStore.action)
        assertEquals("market://details?id=com.xinhongdian.ps", inStore.dataString)
        assertEquals("com.huawei.appmarket", inStore.`package`)
        // An empty store package leaves the intent without a package.
        PackageUtils.startPackageName(app, "com.xinhongdian.ps", "")
        val anyStore = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.xinhongdian.ps", anyStore.dataString)
        assertNull(anyStore.`package`)
    }

    @Test
    fun vipCheckSetsPayStatusZeroOnTheServersNotVip() {
        StandIn.reset()
        // Starting from "1" shows that getVipData itself writes the "0".
        SPUtil.save(app, "pay_status", "pay_status_key", "1")
        JudgeUtils.getVipData()
        // getVipData answers asynchronously, so the saved value is polled until StandIn's not-VIP
        // answer has been stored.
        waitFor("pay_status 0") { SPUtil.getString(app, "pay_status", "pay_status_key") == "0" }
        assertEquals(
            "POST /index/Api/get_device_vip {app_id=YOUR_APP_ID, device_id=${MathUtils.getBlueId(app)}}",
            seen("get_device_vip")
        )
    }
}
