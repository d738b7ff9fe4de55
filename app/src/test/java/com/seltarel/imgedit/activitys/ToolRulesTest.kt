/*
 * Drives the RotateActivity and ColourActivity screens under Robolectric by clicking their views
 * and dragging their bars. It then checks the shown bitmap, the GPUImage filter values and the
 * files written. ToolSteps, held as s, opens a screen on a picture path and reads back what the
 * screen shows. rotate() feeds RotateActivity a picture split into a red half and a blue half, so
 * look() can tell each turn and flip apart from two sample pixels. Each test builds its own
 * screen, so no test depends on another's state.
 */
package com.seltarel.imgedit.activitys

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.waitFor
import com.seltarel.imgedit.ToolSteps
import com.seltarel.imgedit.lastToast
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolRulesTest {
    private val s = ToolSteps

    /** RotateActivity on a 40x20 picture, left half red, right half blue. */
    private fun rotate(): RotateActivity {
        val b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Columns 0 to 19 are red and columns 20 to 39 are blue, so a half turn swaps which colour
        // lies at the quarter and three-quarter points that look() samples.
        for (x in 0 until 40) for (y in 0 until 20) b.setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
        // mkdirs runs on the parent folder first, because outputStream fails when the Pictures
        // folder does not exist yet.
        val f = File(Environment.getExternalStorageDirectory(), "Pictures/halves.jpg").apply { parentFile!!.mkdirs() }
        // look() only asks whether red beats blue at a pixel, so the small colour shifts from JPEG
        // compression do not change its answer.
        f.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return s.screen(RotateActivity::class.java, f.path)
    }

    /** Size and the colours at a quarter and at three quarters of the shown picture. */
    private fun look(a: RotateActivity): String = s.shown(a).let { b ->
        fun c(x: Int, y: Int) = if (Color.red(b.getPixel(x, y)) > Color.blue(b.getPixel(x, y))) "R" else "B"
        "${b.width}x${b.height} " + c(b.width / 4, b.height / 4) + c(b.width * 3 / 4, b.height * 3 / 4)
    }

    private fun tap(a: RotateActivity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun quarterTurnsRotateClockwiseByNinetyOneEightyTwoSeventyAndBack() {
        val a = rotate()
        val original = s.shown(a)
        // On the unturned 40x20 picture, look() samples (10,5), which is red, and (30,15), which
        // is blue, giving "40x20 RB".
        assertEquals("40x20 RB", look(a))
        // One clockwise turn puts the red left half on top, so the 20x40 result samples red at
        // (5,10) and blue at (15,30), again "RB". The fourth tap returns to the start and the
        // fifth repeats the first.
        val right = listOf("20x40 RB", "40x20 BR", "20x40 BR", "40x20 RB", "20x40 RB")
        for (expected in right) {
            tap(a, R.id.rightClick)
            assertEquals(expected, look(a))
        }
        // After the five right taps, the first left tap is expected to show the 270-degree picture
        // ("20x40 BR"), then 180, 90 and 0. So these left turns count down from 270 rather than
        // from the 90 that the right taps reached.
        val left = listOf("20x40 BR", "40x20 BR", "20x40 RB", "40x20 RB")
        for (expected in left) {
            tap(a, R.id.leftClick)
            assertEquals(expected, look(a))
        }
        // assertSame needs the very bitmap object shown at the start, not an equal redrawn copy,
        // once the turns add back to zero.
        assertSame("0 degrees shows the decoded picture itself", original, s.shown(a))
    }

    @Test
    fun lockBlocksEveryTransformUntilUnlocked() {
        val a = rotate()
        val shown = s.shown(a)
        val view = a.findViewById<ImageView>(R.id.imgView)
        // One tap on lockClick locks the transforms and changes the checkbox label; the second tap
        // further down unlocks them.
        tap(a, R.id.lockClick)
        assertEquals("已锁定", a.findViewById<CheckBox>(R.id.lockCheck).text)
        for (id in listOf(R.id.leftClick, R.id.rightClick, R.id.leftRightClick, R.id.upDownClick, R.id.restoreClick)) {
            // Clearing the recorded toasts makes lastToast() report only the toast from this tap.
            ShadowToast.reset()
            tap(a, id)
            assertEquals("已锁定", lastToast())
        }
        // Idling the main looper for a second lets any posted or animated change finish before the
        // picture and the view rotation are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(shown, s.shown(a))
        // Neither flip button may have turned the ImageView while the screen was locked.
        assertEquals(0f to 0f, view.rotationX to view.rotationY)
        tap(a, R.id.lockClick)
        tap(a, R.id.leftRightClick)
        tap(a, R.id.rightClick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The left-right flip shows up as a rotationY of 180 on the ImageView.
        assertEquals(180f, view.rotationY)
        // The bitmap matches a plain clockwise turn of the start picture, so the flip acted on the
        // view alone, not on the shown pixels.
        assertEquals("20x40 RB", look(a))
    }

    @Test
    fun typedSizeCountsOnlyWithBothFieldsAboveOne() {
        val a = rotate()
        val width = a.findViewById<EditText>(R.id.widthEdit)
        val height = a.findViewById<EditText>(R.id.heightEdit)
        width.setText("100"); height.setText("50")
        // With no preset chosen, typed sizes of 100 and 50 resize the shown picture to 100x50.
        tap(a, R.id.sizeYesClick)
        assertEquals("no preset yet", "100x50 RB", look(a))
        // Choosing the first preset resizes the picture to 360x480 and empties both size fields.
        tap(a, R.id.defBtn1Click)
        assertEquals(360 to 480, s.shown(a).let { it.width to it.height })
        assertEquals("" to "", width.text.toString() to height.text.toString())
        // With only the width filled in, the size stays at the preset's 360x480.
        width.setText("100")
        tap(a, R.id.sizeYesClick)
        assertEquals(360 to 480, s.shown(a).let { it.width to it.height })
        // A height of 0 is ignored as well.
        height.setText("0")
        tap(a, R.id.sizeYesClick)
        assertEquals(360 to 480, s.shown(a).let { it.width to it.height })
        height.setText("50")
        tap(a, R.id.sizeYesClick)
        assertEquals(100 to 50, s.shown(a).let { it.width to it.height })
        // Applying a typed size unchecks the preset button.
        assertFalse(a.findViewById<RadioButton>(R.id.defBtn1Click).isChecked)
    }

    @Test
    fun colourScalesToFitAndHalationTurnsWhiteAboveTen() {
        val a = s.screen(ColourActivity::class.java, s.source("c").path)
        // scaleBitmap fits each size into 720x1280 and keeps its ratio. 200x100 is bound by width
        // (factor 3.6, giving 720x360), 100x400 by height (factor 3.2, giving 320x1280), and
        // 400x300 by width (factor 1.8, giving 720x540).
        for ((w, h, fit) in listOf(Triple(200, 100, 720 to 360), Triple(100, 400, 320 to 1280), Triple(400, 300, 720 to 540))) {
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            assertEquals(fit, a.scaleBitmap(b, 720, 1280).let { it.width to it.height })
            // The input bitmap must stay usable after scaling.
            assertFalse(b.isRecycled)
        }
        // The expected ends fit progress/10 up to 10 (5 gives 0.5, 10 gives 1.0). Above 10 they
        // fit (20 - progress)/10 (11 gives 0.9, 15 gives 0.5), and there the vignette colour turns
        // from black to white. The start stays 0 throughout.
        for ((progress, end, rgb) in listOf(Triple(5, 0.5f, 0f), Triple(10, 1f, 0f), Triple(11, 0.9f, 1f), Triple(15, 0.5f, 1f))) {
            s.drag(a.findViewById(R.id.halationBar), progress)
            val v = s.filter<GPUImageVignetteFilter>(a)
            assertEquals("end at $progress", end, v.vignetteEnd, 1e-6f)
            assertEquals("colour at $progress", listOf(rgb, rgb, rgb), v.vignetteColor.take(3))
            assertEquals(0f, v.vignetteStart)
        }
    }

    @Test
    fun colourWhiteBalanceChoicesAndBlackAndWhiteToggle() {
        val a = s.screen(ColourActivity::class.java, s.source("wb").path)
        // Each pass opens the white balance popup and picks one choice. It then expects the popup
        // closed, the choice's label in settingTv, and exactly one white balance filter in the
        // preview's group with that choice's tint: 0 for originalImg, 30 for voluntarilyImg.
        for ((id, label, tint) in listOf(Triple(R.id.originalImg, "原照设置", 0f), Triple(R.id.voluntarilyImg, "自动", 30f))) {
            a.findViewById<View>(R.id.picClick).performClick()
            val popup = ShadowDialog.getLatestDialog()
            assertTrue(popup.isShowing)
            popup.findViewById<View>(id).performClick()
            assertFalse(popup.isShowing)
            assertEquals(label, a.findViewById<TextView>(R.id.settingTv).text.toString())
            val group = s.preview(a).filter as GPUImageFilterGroup
            assertEquals(tint, group.filters.filterIsInstance<GPUImageWhiteBalanceFilter>().single().tint)
        }
        val nature = a.findViewById<SeekBar>(R.id.natureBar)
        // Checking black and white removes the natureBar thumb; unchecking it puts a thumb back.
        a.findViewById<View>(R.id.bwClick).performClick()
        assertTrue(a.findViewById<CheckBox>(R.id.bwCheck).isChecked)
        assertNull(nature.thumb)
        a.findViewById<View>(R.id.bwClick).performClick()
        assertFalse(a.findViewById<CheckBox>(R.id.bwCheck).isChecked)
        assertNotNull(nature.thumb)
    }

    @Test
    fun colourExtensionsFitThePreviewAndSave() {
        val src = s.source("ext")
        val a = s.screen(ColourActivity::class.java, src.path)
        // fit sets the target box before the step runs, then polls with waitFor until the
        // preview's captured size matches, rather than reading it once.
        fun fit(w: Int, h: Int, step: ColourActivity.() -> Unit, expected: Pair<Int, Int>) {
            a.myWidth = w; a.myHeight = h
            a.step()
            waitFor("fit into $w x $h") { s.preview(a).capture().let { it.width to it.height } == expected }
        }
        // Both expected sizes keep a 4:3 ratio bound by width: a 360x480 box gives 360x270 and a
        // 40x40 box gives 40x30.
        fit(360, 480, { applyFilterAndScale() }, 360 to 270)
        fit(40, 40, { applyScaledFilter() }, 40 to 30)
        a.imgName = "ext"
        // Saving under imgName removes the source file and leaves ext.jpg in App.url at the last
        // fitted size, 40x30.
        a.saveEditedImage(src)
        assertFalse(src.exists())
        assertEquals(40 to 30, s.size(File(App.url, "ext.jpg")))
        // saveCaptureToAlbum finishes the activity. The folder then holds two matching pictures:
        // ext.jpg and one named by 13 digits.
        a.saveCaptureToAlbum()
        waitFor("export") { a.isFinishing }
        assertEquals(2, File(App.url).list()!!.count { it.matches(Regex("(ext|\\d{13})\\.jpg")) })
    }
}
