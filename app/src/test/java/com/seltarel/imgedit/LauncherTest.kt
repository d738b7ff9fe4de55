/*
 * Robolectric tests of the start screen. The manifest must name MainActivity as the only launcher
 * activity, and that activity shows the tool labels and the agreement dialog. It stores the
 * dialog's answer and closes on a second back press within three seconds. launch starts
 * MainActivity with the resolved launcher intent, and texts collects the visible, non-blank
 * TextView texts of a view tree. The first test also draws the window into target/launcher.png and
 * prints the texts it found.
 */
package com.seltarel.imgedit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.seltarel.imgedit.utils.PermissionUtils
import com.seltarel.lib_base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    private fun launch(): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single fails unless exactly one activity in this package answers the launcher intent.
        val found = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        assertEquals(MainActivity::class.java.name, found.name)
        return Robolectric.buildActivity(MainActivity::class.java, launcher.setClassName(app, found.name)).setup().get()
    }

    /**
     * Depth-first; a view that is not VISIBLE hides its whole subtree, so hidden labels never
     * match.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The app's start: the launcher with its tool grid; README's start command shows this screen. */
    @Test
    fun launcherOpensWithToolGridAndAsksForTheAgreement() {
        val activity = launch()
        val root = activity.window.decorView
        val shown = texts(root)
        // Labels are matched as substrings, so a tool text with extra words still passes.
        for (tool in listOf("编辑", "裁剪", "旋转", "调色", "拼图", "九宫格", "相册", "我的")) {
            assertTrue("$tool in $shown", shown.any { tool in it })
        }
        // The agreement dialog is already showing once launch returns.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val dialogTexts = texts(dialog.window!!.decorView)
        assertTrue(dialogTexts.toString(), dialogTexts.any { "《隐私政策》" in it })

        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path is relative to the working directory; the target folder must exist or the
        // stream cannot be opened.
        File("target/launcher.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("launcher shows: $shown")
        println("agreement dialog shows: $dialogTexts")
    }

    @Test
    fun agreeingUnlocksTheToolsAndRefusingKeepsThemLocked() {
        agreeAndAllow()
        // Reset before each launch so the dialog's button alone decides the stored answer.
        SPUtil.save(app, "one", "one_key", "")
        val activity = launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work the click posted to the main looper before the answer is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", SPUtil.getString(app, "one", "one_key"))
        // Agreeing stores 1 and lets the permission check pass.
        assertTrue(PermissionUtils.judgePermission(activity))

        SPUtil.save(app, "one", "one_key", "")
        val second = launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Refusing stores 0, fails the permission check and shows the refusal toast.
        assertEquals("0", SPUtil.getString(app, "one", "one_key"))
        assertFalse(PermissionUtils.judgePermission(second))
        assertEquals("您没有同意用户协议，功能暂时无法使用..", lastToast())
    }

    /**
     * The first press only warns. After 3 s of looper time it has expired, so the next press warns
     * again, and only the press right after that closes.
     */
    @Test
    fun backTwiceWithinThreeSecondsCloses() {
        val activity = launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出", lastToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse("the first press expired after 3 s", activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }
}
