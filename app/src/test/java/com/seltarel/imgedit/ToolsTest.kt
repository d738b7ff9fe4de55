/*
 * Robolectric tests for the image tools, each opened as a user reaches it: a launcher button, a
 * picker result, then the screen that started. ToolSteps holds the shared steps. Sliders are moved
 * by a touch sequence, and the resulting GPUImage filter values are read back from the preview's
 * filter group. saveAndExport checks the save contract that several screens share. A blocked save
 * keeps the source, and a confirmed save moves it into App.url under its own name. An export then
 * adds a file with a 13-digit .jpg name and closes the screen.
 */
package com.seltarel.imgedit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.seltarel.imgedit.activitys.*
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import jp.co.cyberagent.android.gpuimage.*
import kotlinx.coroutines.job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Steps shared by the tool tests. */
object ToolSteps {
    /** The cropped picture the picker hands back, outside App.url. */
    fun source(name: String, w: Int = 40, h: Int = 30) =
        writeImage(File(Environment.getExternalStorageDirectory(), "Pictures/$name.jpg"), w, h)

    /**
     * Takes only the next recorded start and checks its class first, so a tap that opened another
     * screen fails here, not later.
     */
    fun <T : Activity> started(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The screen opened on the picture at [path], as its startActivity does. */
    fun <T : Activity> screen(cls: Class<T>, path: String): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("IMG", path)).setup().get()

    /** Launcher -> the tool's button -> picker result [src]. */
    fun tap(button: Int, src: File) {
        // Agreement and the picker guard are set before a new launcher is built and tapped, and
        // the pick comes after the tap, when the picker's listener exists.
        agreeAndAllow()
        pickerReady()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(button).performClick()
        pick(src)
    }

    /** ... and the tool's screen it opened. */
    fun <T : Activity> open(button: Int, src: File, cls: Class<T>): T = tap(button, src).let { started(cls) }

    /** A finger drag on the bar that ends at [to]. */
    fun drag(bar: SeekBar, to: Int) {
        // The event has down and event time 0, an x along the bar, and y 0.
        fun touch(action: Int, x: Float) = bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 0f, 0))
        // DOWN and MOVE start a drag on the bar. Progress is then set directly, so the end value
        // does not depend on the bar's laid-out width.
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        bar.progress = to
        touch(MotionEvent.ACTION_CANCEL, 0f)
    }

    /**
     * Null when the file is missing or not decodable, so a size comparison fails instead of
     * throwing.
     */
    fun size(f: File) = BitmapFactory.decodeFile(f.path)?.let { it.width to it.height }

    /** Lets animations end and the screen lay out, as between a user's taps. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** The size of the picture area once laid out (what save and export capture). */
    fun area(a: Activity): Pair<Int, Int> {
        // Layout runs on the main looper, so it is settled first; otherwise width and height would
        // still reflect the old size.
        settle()
        return a.findViewById<View>(R.id.imgLayout).let { it.width to it.height }
    }

    /**
     * The cast fails if the screen shows anything other than a BitmapDrawable.
     */
    fun shown(a: Activity) = (a.findViewById<ImageView>(R.id.imgView).drawable as BitmapDrawable).bitmap

    fun preview(a: Activity) = a.findViewById<GPUImageView>(R.id.imgView)

    /**
     * `single()` needs exactly one filter of type F in the group; a slider that added its filter
     * twice would fail here.
     */
    inline fun <reified F> filter(a: Activity): F =
        (preview(a).filter as GPUImageFilterGroup).filters.filterIsInstance<F>().single()

    /** Two drags of the bar, the second ending at [to]: the slider's filter is in the group once. */
    fun dragTwice(a: Activity, bar: Int, to: Int) = a.findViewById<SeekBar>(bar).let { drag(it, it.max); drag(it, to) }

    /**
     * Samples pixel (5,5) of the filtered preview. Equal red and green above 50 counts as grey and
     * not black, which is the tests' sign that the preset took effect.
     */
    fun isGrey(a: Activity) = preview(a).gpuImage.bitmapWithFilterApplied.getPixel(5, 5).let {
        Color.red(it) == Color.green(it) && Color.red(it) > 50
    }

    /** Taps preset [i] of the screen's presets list. */
    fun preset(a: Activity, i: Int) {
        // Gives the presets list 100 ms to create its holders before position i is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        a.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        waitFor("preset") { isGrey(a) }
    }

    /** A save that can't be written keeps [src]; save (confirmed) replaces [src] by App.url/<its name>; export writes a new file and closes. */
    fun saveAndExport(a: Activity, src: File, w: Int, h: Int) {
        // A plain file at App.url stands where the folder should be, so the first save cannot
        // write there. delete() first removes whatever was at that path, if it can.
        val blocked = File(App.url).apply { delete(); parentFile!!.mkdirs(); writeText("a file where the folder goes") }
        a.findViewById<View>(R.id.saveClick).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // The failed save is over once the activity's lifecycleScope has no running child jobs.
        waitFor("failed save") { (a as LifecycleOwner).lifecycleScope.coroutineContext.job.children.none() }
        assertTrue(src.exists())
        // Removing the blocker lets the second save create the folder.
        blocked.delete()
        a.findViewById<View>(R.id.saveClick).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        waitFor("save") { lastToast() == "已保存至相册" }
        val saved = File(App.url, src.name)
        // A successful save moves the picture: the source is gone and App.url/<its name> has the
        // expected size.
        assertFalse(src.exists())
        assertEquals(w to h, size(saved))
        a.findViewById<View>(R.id.exportClick).performClick()
        waitFor("export") { a.isFinishing }
        // The export must be the only file besides the saved one, with a 13-digit .jpg name and
        // the same size.
        val exported = File(App.url).listFiles()!!.single { it != saved }
        assertTrue(exported.name, exported.name.matches(Regex("\\d{13}\\.jpg")))
        assertEquals(w to h, size(exported))
    }
}

/**
 * Tests for each tool screen reached from the launcher, plus the viewer opened directly.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val s = ToolSteps

    /**
     * The first Button found anywhere in the editor's view tree is tapped. That must write a 40x30
     * picture to the output path passed in the Intent, inside App.url, and set RESULT_OK.
     */
    @Test
    fun editWritesTheEditedPictureToTheOutputPath() {
        val edit = s.open(R.id.editClick, s.source("cut1"), EditImageActivity::class.java)
        // Depth-first search in child order; returns the first Button met, or null.
        fun button(v: View): Button? = v as? Button ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) }
        }
        button(edit.window.decorView)!!.performClick()
        val out = File(edit.intent.getStringExtra(EditImageActivity.EXTRA_OUTPUT)!!)
        assertEquals(File(App.url), out.parentFile)
        assertEquals(40 to 30, s.size(out))
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
    }

    /**
     * Picking a file through the crop button only toasts a message that ends with the picked
     * file's path.
     */
    @Test
    fun cropToastsTheCroppedPath() {
        val src = s.source("cut2")
        s.tap(R.id.tailorClick, src)
        assertEquals("保存至：${src.path}", lastToast())
    }

    /**
     * A right turn shows 40x30 as 30x40, and restore undoes both the turn and the mirror. The
     * mirror sets rotationY to 180. While locked, a turn is refused with a toast. A typed 100x50
     * size sets the picture area, and save and export keep that size.
     */
    @Test
    fun rotateTurnsFlipsLocksResizesSavesAndExportsThePictureAlone() {
        val src = s.source("cut3")
        val a = s.open(R.id.rotateClick, src, RotateActivity::class.java)
        // Settles after each tap, so animations end before the next check.
        fun tap(id: Int) = a.findViewById<View>(id).performClick().also { s.settle() }
        tap(R.id.rightClick)
        assertEquals(30 to 40, s.shown(a).let { it.width to it.height })
        tap(R.id.leftRightClick)
        tap(R.id.restoreClick)
        assertEquals(40 to 30, s.shown(a).let { it.width to it.height })
        tap(R.id.rightClick)
        assertEquals(30 to 40, s.shown(a).let { it.width to it.height })
        tap(R.id.leftRightClick)
        assertEquals(180f, a.findViewById<View>(R.id.imgView).rotationY)
        tap(R.id.lockClick)
        tap(R.id.rightClick)
        assertEquals("已锁定", lastToast())
        tap(R.id.lockClick)
        tap(R.id.defBtn2Click)
        a.findViewById<EditText>(R.id.widthEdit).setText("100")
        a.findViewById<EditText>(R.id.heightEdit).setText("50")
        tap(R.id.sizeYesClick)
        assertEquals(100 to 50, s.area(a))
        s.saveAndExport(a, src, 100, 50)
    }

    /**
     * The brightness bar at 5 gives 0.5, also shown on its label. Sharpen at 2 stays 2 after the
     * detail bar moves. Opacity at 30 gives about 0.7, with float rounding allowed for. Preset 2
     * turns the preview grey, and the first size button makes it 360x480. Export fits the 40x30
     * picture to 360 wide, 360×30/40 = 270 high, and save then writes 360x480 to the same RNExport
     * path.
     */
    @Test
    fun colourSliderPresetSaveAndExport() {
        val src = s.source("cut4")
        val a = s.open(R.id.colourClick, src, ColourActivity::class.java)
        a.findViewById<View>(R.id.luminanceClick).performClick()
        s.dragTwice(a, R.id.luminanceBar, 5)
        assertEquals(0.5f, s.filter<GPUImageBrightnessFilter>(a).brightness)
        assertEquals("0.5", a.findViewById<TextView>(R.id.luminanceTv).text)
        a.findViewById<View>(R.id.preinstallClick).performClick()
        s.dragTwice(a, R.id.sharpenBar, 2)
        s.drag(a.findViewById(R.id.detailBar), 3)
        assertEquals(2f, s.filter<GPUImageSharpenFilter>(a).sharpness)
        s.drag(a.findViewById(R.id.lucencyBar), 30)
        assertEquals(0.7f, s.filter<GPUImageOpacityFilter>(a).opacity, 1e-6f)
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        s.preset(a, 2)
        a.findViewById<View>(R.id.reversalClick).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.reversalLayout).visibility)
        a.findViewById<View>(R.id.sizeClick).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.sizeLayout).visibility)
        a.findViewById<View>(R.id.defBtn1Click).performClick()
        waitFor("360 x 480 preview") { s.preview(a).gpuImage.bitmapWithFilterApplied.width == 360 }
        val out = File(Environment.getExternalStorageDirectory(), "RNExport/cut4.jpg")
        // Toast counts, not text, mark when export and save finish, since both may show the same
        // message.
        val before = ShadowToast.shownToastCount()
        a.findViewById<View>(R.id.exportClick).performClick()
        waitFor("export at the preview's size, named after the picture") {
            s.size(out) == 360 to 270 && ShadowToast.shownToastCount() > before
        }
        val toasts = ShadowToast.shownToastCount()
        a.findViewById<View>(R.id.saveClick).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        waitFor("save") { ShadowToast.shownToastCount() > toasts }
        assertEquals("已保存到${Environment.getExternalStorageDirectory().path}/RNExport目录下", lastToast())
        assertEquals(360 to 480, s.size(out))
        // Red and blue within 9 of each other at (9,9) show the grey preset survived into the
        // saved file.
        assertTrue(BitmapFactory.decodeFile(out.path).getPixel(9, 9).let { Color.red(it) - Color.blue(it) in -9..9 })
    }

    /**
     * The nostalgic bar at 7 gives sepia intensity 0.7, shown as "0.7". After the texture and
     * clarity bars move, the group holds two contrast filters, 1.5 then 1.0 in group order. Save
     * and export keep 40x30.
     */
    @Test
    fun resultSliderSaveAndExport() {
        val src = s.source("cut5")
        val a = s.open(R.id.resultClick, src, ResultActivity::class.java)
        s.dragTwice(a, R.id.nostalgicBar, 7)
        assertEquals(0.7f, s.filter<GPUImageSepiaFilter>(a).intensity)
        assertEquals("0.7", a.findViewById<TextView>(R.id.nostalgicTv).text)
        s.dragTwice(a, R.id.textureBar, 5)
        s.dragTwice(a, R.id.distinctBar, 0)
        val contrasts = (s.preview(a).filter as GPUImageFilterGroup).filters.filterIsInstance<GPUImageContrastFilter>()
        assertEquals(listOf(1.5f, 1f), contrasts.map { it.contrast })
        s.saveAndExport(a, src, 40, 30)
    }

    /**
     * Each bar's end value turns into a tenth of it: 6 gives brightness 0.6, 3 gives exposure 0.3,
     * and 4 gives shadows 0.4.
     */
    @Test
    fun luminanceSliderSaveAndExport() {
        val src = s.source("cut6")
        val a = s.open(R.id.luminanceClick, src, LuminanceActivity::class.java)
        s.dragTwice(a, R.id.luminanceBar, 6)
        assertEquals(0.6f, s.filter<GPUImageBrightnessFilter>(a).brightness)
        s.dragTwice(a, R.id.exposureBar, 3)
        assertEquals(0.3f, s.filter<GPUImageExposureFilter>(a).exposure)
        s.dragTwice(a, R.id.shadowBar, 4)
        assertEquals(0.4f, s.filter<GPUImageHighlightShadowFilter>(a).shadows)
        s.saveAndExport(a, src, 40, 30)
    }

    /**
     * The gamma bar at 15 gives 2.5, and sharpen and opacity behave as on the colour screen. This
     * screen's tab id is spelled tablayout. Preset 2 must turn the preview grey before save and
     * export.
     */
    @Test
    fun enhanceSliderPresetSaveAndExport() {
        val src = s.source("cut7")
        val a = s.open(R.id.enhanceClick, src, EnhanceActivity::class.java)
        s.dragTwice(a, R.id.gammaBar, 15)
        assertEquals(2.5f, s.filter<GPUImageGammaFilter>(a).gamma)
        s.dragTwice(a, R.id.sharpenBar, 2)
        s.drag(a.findViewById(R.id.detailBar), 3)
        assertEquals(2f, s.filter<GPUImageSharpenFilter>(a).sharpness)
        s.drag(a.findViewById(R.id.lucencyBar), 30)
        assertEquals(0.7f, s.filter<GPUImageOpacityFilter>(a).opacity, 1e-6f)
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        s.preset(a, 2)
        s.saveAndExport(a, src, 40, 30)
    }

    /**
     * The second size button resizes the shown picture to 720x1280. A typed width of 0 is ignored
     * and leaves 720x1280, while 100x80 sets the picture area, and save and export keep it.
     */
    @Test
    fun denoisePresetTypedSizeSaveAndExport() {
        val src = s.source("cut8")
        val a = s.open(R.id.denoiseClick, src, DenoiseActivity::class.java)
        a.findViewById<View>(R.id.defBtn2Click).performClick()
        assertEquals(720 to 1280, s.shown(a).let { it.width to it.height })
        // Lets the size change lay out before the typed values are entered.
        s.settle()
        a.findViewById<EditText>(R.id.widthEdit).setText("0")
        a.findViewById<EditText>(R.id.heightEdit).setText("80")
        a.findViewById<View>(R.id.yesClick).performClick()
        assertEquals(720 to 1280, s.shown(a).let { it.width to it.height })
        a.findViewById<EditText>(R.id.widthEdit).setText("100")
        a.findViewById<EditText>(R.id.heightEdit).setText("80")
        a.findViewById<View>(R.id.yesClick).performClick()
        assertEquals(100 to 80, s.area(a))
        s.saveAndExport(a, src, 100, 80)
    }

    /**
     * The viewer is built directly with the IMG extra. Once the image is shown, a tap on it
     * finishes the screen.
     */
    @Test
    fun photoViewerShowsTheImageAndATapCloses() {
        val a = s.screen(PhotoActivity::class.java, s.source("cut9").path)
        val view = a.findViewById<ImageView>(R.id.imgView)
        waitFor("image") { view.drawable != null }
        view.performClick()
        assertTrue(a.isFinishing)
    }
}
