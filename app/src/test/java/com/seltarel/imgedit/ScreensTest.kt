/*
 * Robolectric tests that drive each screen from the launcher: the agreement is marked accepted and
 * permissions granted, MainActivity is built, a view is tapped, and the activity that tap started
 * is rebuilt from its recorded Intent. Flows that go through the photo picker use tapAndPick. It
 * clears the picker's repeat-tap guard, taps, and then hands a chosen file to the listener the
 * opened picker registered. Results are read from four places: the files under App.url, the latest
 * toast, the Intents that were started, and the requests the local server started by StandIn has
 * logged.
 */
package com.seltarel.imgedit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.huantansheng.easyphotos.AlbumActivity
import com.king.image.imageviewer.ImageViewerActivity
import com.seltarel.imgedit.activitys.*
import com.seltarel.imgedit.fragments.ShareFragment
import com.seltarel.imgedit.fragments.VideoFragment
import com.seltarel.lib_base.utils.SPUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Agreement and permissions are set before the build, so the launcher already sees them when
     * it is created. Every call builds a new MainActivity.
     */
    private fun main(): MainActivity {
        agreeAndAllow()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Every activity started since the last call, oldest first (Robolectric hands out the newest first). */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()

    /**
     * Drains every recorded start and builds the newest one aimed at T, using its Intent so extras
     * arrive. The other drained Intents are gone for later started() calls. `last` throws when no
     * start matches.
     */
    private inline fun <reified T : Activity> next(): T {
        val intent = started().last { it.component?.className == T::class.java.name }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * findViewById returns a platform type here, so an id missing from the layout fails with a
     * null pointer exception rather than a false result.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Order matters. pickerReady must come before the tap, or the picker may ignore being opened.
     * pick must come after the tap, because it answers through the listener that the freshly
     * opened picker left in PictureSelectionConfig.
     */
    private fun tapAndPick(a: Activity, id: Int, file: File) {
        pickerReady()
        a.tap(id)
        pick(file)
    }

    /**
     * listFiles gives null for a missing folder, which becomes an empty list. Sorting by name
     * keeps checks such as single() and tile order stable.
     */
    private val saved get() = File(App.url).listFiles().orEmpty().sortedBy { it.name }

    /**
     * Turns the server's JSONArray into a list of its objects, oldest first.
     */
    private fun requests() = StandIn.requests().let { all -> (0 until all.length()).map { all.getJSONObject(it) } }

    /**
     * Recursive search. Visibility is checked at every level, so a hidden group hides its whole
     * subtree. The match needs exact text equality on some TextView.
     */
    private fun shows(v: View, text: String): Boolean = v.visibility == View.VISIBLE &&
        (v is TextView && v.text.toString() == text || v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })

    /**
     * Holders are created on the main looper, so this polls until position 0 exists. After that
     * the `!!` cannot fail.
     */
    private fun firstCell(rv: RecyclerView): View {
        waitFor("grid laid out") { rv.findViewHolderForAdapterPosition(0) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Segmentation on a 40x30 blue JPEG must save exactly one file of the same size with a blue
     * centre (20,15). The request must carry the file's bytes as NO_WRAP Base64 in the "image"
     * form field. A second run with text instead of image data only shows the server's error
     * toast.
     */
    @Test
    fun segmentationSavesTheForegroundTheServiceAnswers() {
        // Clears the server's log, so the `single` lookup on requests sees only this test's call.
        StandIn.reset()
        val src = writeImage(File(app.cacheDir, "person.jpg"), 40, 30, Color.BLUE)
        tapAndPick(main(), R.id.segmentationClick, src)
        val seg = next<SegmentationActivity>()
        waitFor("foreground shown") { seg.findViewById<ImageView>(R.id.resultImg).drawable != null }
        assertEquals("已保存至相册", lastToast())
        val out = BitmapFactory.decodeFile(saved.single().path)
        assertEquals(listOf(40, 30), listOf(out.width, out.height))
        assertTrue(Color.blue(out.getPixel(20, 15)) > 200)
        // Exactly one logged request may end with /body_seg; a second one fails `single`.
        val sent = requests().single { it.getString("path").endsWith("/body_seg") }
        assertEquals(Base64.encodeToString(src.readBytes(), Base64.NO_WRAP), sent.getJSONObject("form").getString("image"))
        assertTrue(sent.getJSONObject("query").getString("access_token").startsWith("24."))

        // not an image: the service's error is toasted, nothing saved
        val bad = File(app.cacheDir, "bad.jpg").apply { writeText("no picture") }
        // A new launcher is used for the second run; the saved count staying at 1 proves the
        // failed run wrote nothing.
        tapAndPick(main(), R.id.segmentationClick, bad)
        next<SegmentationActivity>()
        waitFor("error toast") { lastToast() == "image format error" }
        assertEquals(1, saved.size)
    }

    /**
     * Three 60x40 pictures sit in the shared Pictures folder, so the album lists 3. Items 0 and 2
     * are ticked, and the confirm button must produce one AlbumBuilder… file of 1080x540.
     */
    @Test
    fun puzzleJoinsTheTickedPhotosIntoOnePicture() {
        val dir = File(Environment.getExternalStorageDirectory(), "Pictures")
        for ((name, color) in listOf("a.jpg" to Color.RED, "b.png" to Color.BLUE, "c.jpg" to Color.GREEN)) writeImage(File(dir, name), 60, 40, color)
        main().tap(R.id.puzzleClick)
        // The album's content root is expected to hold the ListView as child 0 and the confirm
        // Button as child 1.
        val root = next<AlbumActivity>().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val list = root.getChildAt(0) as ListView
        assertEquals(3, list.adapter.count)
        // Position and id are passed equal, as the list's adapter rows are clicked by index.
        list.performItemClick(null, 0, 0)
        list.performItemClick(null, 2, 2)
        (root.getChildAt(1) as Button).performClick()
        val puzzle = saved.single()
        assertTrue(puzzle.name, puzzle.name.startsWith("AlbumBuilder"))
        val out = BitmapFactory.decodeFile(puzzle.path)
        assertEquals(listOf(1080, 540), listOf(out.width, out.height))
    }

    /**
     * Saving with no picture is refused with a toast. After a 90x60 pick, every cell and every
     * saved tile is 20x20, one third of the 60-pixel centred square. The first tile holds the blue
     * patch and the second stays red.
     */
    @Test
    fun sudokuCutsTheSquareIntoNineSavedTiles() {
        main().tap(R.id.sudokuClick)
        val sudoku = next<SudokuActivity>()
        sudoku.tap(R.id.saveClick)
        assertEquals("请先选择图片", lastToast())
        // 90x60: the centred square is x 15..75, its first tile (15,0)-(35,20) is painted blue
        val src = writeImage(File(app.cacheDir, "s.jpg"), 90, 60, Color.RED)
        // The decoded bitmap is immutable, so a mutable ARGB_8888 copy is made for Canvas to draw
        // on.
        val bmp = BitmapFactory.decodeFile(src.path).copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        Canvas(bmp).drawRect(15f, 0f, 35f, 20f, Paint().apply { color = Color.BLUE })
        // The file is rewritten as PNG content, although it keeps its .jpg name. This keeps the
        // patch edges exact, and BitmapFactory reads the format from the bytes, not the name.
        src.outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        tapAndPick(sudoku, R.id.picClick, src)
        val cells = listOf(R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9)
        for (id in cells) assertEquals(20, (sudoku.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.width)
        sudoku.tap(R.id.saveClick)
        waitFor("saved") { lastToast() == "已保存至相册" }
        // saved is sorted by name, so tiles[0] and tiles[1] are taken to be the first two tiles in
        // grid order. Their centres (10,10) are then checked for blue and red.
        val tiles = saved.map { BitmapFactory.decodeFile(it.path) }
        assertEquals(9, tiles.size)
        tiles.forEach { assertEquals(listOf(20, 20), listOf(it.width, it.height)) }
        assertTrue(Color.blue(tiles[0].getPixel(10, 10)) > 200)
        assertTrue(Color.red(tiles[1].getPixel(10, 10)) > 200)
    }

    /**
     * With an empty App.url folder the placeholder shows and the list is gone. Two images plus a
     * .txt give exactly 2 cells. Tapping the first cell opens the viewer on that one picture.
     */
    @Test
    fun albumListsSavedPicturesOrOnlyThePlaceholder() {
        // Creates the folder, so the first check sees an existing but empty folder rather than a
        // missing one.
        File(App.url).mkdirs()
        val main = main()
        main.tap(R.id.takePictureClick)
        var album = next<PhotoAlbumActivity>()
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.noDataImg).visibility)
        assertEquals(View.GONE, album.findViewById<View>(R.id.recyclerView).visibility)

        writeImage(File(App.url, "a.jpg"))
        writeImage(File(App.url, "b.png"))
        File(App.url, "c.txt").writeText("not listed")
        main.tap(R.id.takePictureClick)
        // The type argument is inferred from `album`, so this still builds PhotoAlbumActivity.
        album = next()
        val rv = album.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.GONE, album.findViewById<View>(R.id.noDataImg).visibility)
        assertEquals(2, rv.adapter!!.itemCount)
        firstCell(rv).performClick()
        // The viewer's content view is expected to be its paging RecyclerView directly.
        val pager = next<ImageViewerActivity>().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        assertEquals(1, pager.adapter!!.itemCount)
        waitFor("image shown") { (pager.getChildAt(0) as? ImageView)?.drawable != null }
    }

    /**
     * Submitting with no text only toasts and keeps the screen open. With text, it toasts thanks
     * and finishes. The report reaches the server later, so the log is polled for a
     * /statistics/action request with actionType FEEDBACK and the typed text as desc.
     */
    @Test
    fun feedbackRefusesAnEmptyTextAndSendsTheText() {
        main().tap(R.id.serviceClick)
        val feedback = next<FeedBackActivity>()
        feedback.tap(R.id.submitClick)
        assertEquals("请输入反馈内容", lastToast())
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.feedBackEdit).setText("保存太慢")
        feedback.tap(R.id.submitClick)
        assertEquals("感谢您的反馈", lastToast())
        assertTrue(feedback.isFinishing)
        waitFor("feedback at the server") {
            requests().any {
                // Requests without a JSON body give null here. The empty object makes optString
                // return an empty value instead of throwing.
                val json = it.optJSONObject("json") ?: JSONObject()
                it.getString("path") == "/statistics/action" && json.optString("actionType") == "FEEDBACK" && json.optString("desc") == "保存太慢"
            }
        }
    }

    /**
     * The banner must start exactly one ACTION_VIEW Intent, aimed at a store details page for
     * another package.
     */
    @Test
    fun bannerOpensTheStorePage() {
        main().tap(R.id.bannerImg)
        val store = started().single()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.xinhongdian.ps", store.dataString)
    }

    /**
     * Before agreement, the home button only toasts and starts nothing, for both stored answers
     * tried. After agreement, a picked and a taken photo each add a cell, and the pick hides the
     * add button. The first cell's corner pixel must be fully transparent, and tapping that cell
     * opens ColourActivity on the picked file.
     */
    @Test
    fun homeAddsPickedAndTakenThumbnailsThatOpenColour() {
        val main = main()
        // The helper only records the start; next() builds the screen.
        HomeActivity.startActivity(main)
        val home = next<HomeActivity>()
        for (answer in listOf("", "0")) {
            SPUtil.save(app, "one", "one_key", answer)
            home.tap(R.id.defClick)
            assertEquals("您没有同意用户协议，功能暂时无法使用..", lastToast())
            // started() drains the queue, so an empty list means this tap started nothing.
            assertTrue(started().isEmpty())
        }
        agreeAndAllow()
        val picked = writeImage(File(app.cacheDir, "picked.jpg"))
        tapAndPick(home, R.id.defClick, picked)
        assertEquals(View.GONE, home.findViewById<View>(R.id.defClick).visibility)
        tapAndPick(home, R.id.takClick, writeImage(File(app.cacheDir, "taken.jpg")))
        val rv = home.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, rv.adapter!!.itemCount)
        val cell = firstCell(rv)
        val thumb = cell.findViewById<ImageView>(R.id.adapterImg)
        waitFor("thumbnail") { thumb.drawable is BitmapDrawable }
        assertEquals("rounded corner", 0, Color.alpha((thumb.drawable as BitmapDrawable).bitmap.getPixel(0, 0)))
        cell.performClick()
        val colour = started().last()
        assertEquals(ColourActivity::class.java.name, colour.component!!.className)
        assertEquals(picked.path, colour.getStringExtra("IMG"))
    }

    /**
     * Each settings entry is tapped in turn. Rotate opens on the picked file, and rate opens this
     * app's own store page. Clear empties the cache folder, and about shows "v" plus the
     * versionCode. Feedback opens its screen, and agreement and policy start PrivacyActivity with
     * ids 1 and 0.
     */
    @Test
    fun settingsReachTheirScreens() {
        HomeActivity.startActivity(main())
        next<HomeActivity>().tap(R.id.setClick)
        val settings = next<SettingActivity>()
        val src = writeImage(File(app.cacheDir, "r.jpg"))
        tapAndPick(settings, R.id.settingClick, src)
        assertEquals(src.path, started().last { it.component?.className == RotateActivity::class.java.name }.getStringExtra("IMG"))
        settings.tap(R.id.evaluateClick)
        started().single().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("market://details?id=com.seltarel.imgedit", it.dataString) }
        val junk = File(app.cacheDir, "junk").apply { writeText("x") }
        settings.tap(R.id.clearClick)
        assertFalse(junk.exists())
        assertEquals("清理成功", lastToast())
        settings.tap(R.id.aboutUsClick)
        // The deprecated versionCode is read because that is the value the version screen is
        // compared against.
        @Suppress("DEPRECATION") val code = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        assertEquals("v $code", next<VersionActivity>().findViewById<TextView>(R.id.versionNumber).text.toString())
        settings.tap(R.id.feedBackClick)
        assertEquals(FeedBackActivity::class.java.name, started().single().component!!.className)
        settings.tap(R.id.agreementClick)
        settings.tap(R.id.privacyClick)
        // started() returns oldest first, so tap order gives id 1 before id 0.
        assertEquals(listOf(1, 0), started().map { it.getIntExtra("id", -1) })
    }

    /**
     * Id 1 shows the agreement title and only tv2. Id 0 shows the policy title and only tv1, whose
     * text holds three URL spans that a LinkMovementMethod makes clickable.
     */
    @Test
    fun privacyShowsTheAgreementOrThePolicyWithItsLinks() {
        val main = main()
        PrivacyActivity.startActivity(main, 1)
        var privacy = next<PrivacyActivity>()
        assertEquals("用户协议", privacy.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.tv1, R.id.tv2).map { privacy.findViewById<View>(it).visibility })

        PrivacyActivity.startActivity(main, 0)
        privacy = next()
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tv1, R.id.tv2).map { privacy.findViewById<View>(it).visibility })
        val tv1 = privacy.findViewById<TextView>(R.id.tv1)
        val text = tv1.text as Spanned
        val links = text.getSpans(0, text.length, URLSpan::class.java)
        assertEquals(
            listOf("https://partner.toutiao.com/privacy", "https://opendocs.alipay.com/open/54/01g6qm", "https://payapp.weixin.qq.com/summeract/gdpr/home"),
            links.sortedBy { text.getSpanStart(it) }.map { it.url }
        )
        // Each span must cover exactly the characters of its own URL, so the visible link text is
        // the address itself.
        links.forEach { assertEquals(it.url, text.substring(text.getSpanStart(it), text.getSpanEnd(it))) }
        assertTrue(tv1.movementMethod is LinkMovementMethod)
    }

    /**
     * Screens without logic are checked only by a visible title text. The two fragments are placed
     * in a plain FragmentActivity, and commitNow makes requireView usable at once.
     */
    @Test
    fun staticScreensAndFragmentsShowTheirLayouts() {
        val main = main()
        DiscountsActivity.startActivity(main)
        assertTrue(shows(next<DiscountsActivity>().window.decorView, "优惠活动"))
        MemberActivity.startActivity(main)
        assertTrue(shows(next<MemberActivity>().window.decorView, "会员中心"))
        OpticsActivity.startActivity(main, writeImage(File(app.cacheDir, "o.jpg")).path)
        assertTrue(shows(next<OpticsActivity>().window.decorView, "光学调整"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for ((fragment, text) in listOf(ShareFragment() to "模板", VideoFragment() to "视频")) {
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            assertTrue(text, shows(fragment.requireView(), text))
        }
    }
}
