/*
 * Robolectric tests that drive the account, profile, payment, trial-gate and statistics flows
 * through the activities and the app's Api and ContrastStatistics clients, against the server at
 * StandIn.address. Helpers register a fresh mobile with the code that server records, sign in by
 * storing the token under the preferences key the activities read, and follow each started intent
 * with next. They also filter the server's recorded requests by path. Network answers land
 * asynchronously, so checks on toasts, preferences, views or recorded requests sit inside waitFor.
 * Mobiles, descriptions and app ids carry System.nanoTime so each test's data stays apart from
 * earlier data on the same server.
 */
package com.seltarel.imgedit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.seltarel.imgedit.activitys.EditMineDataActivity
import com.seltarel.imgedit.activitys.FeedBackActivity
import com.seltarel.imgedit.activitys.MineActivity
import com.seltarel.imgedit.activitys.PayActivity
import com.seltarel.imgedit.activitys.PayProtocolActivity
import com.seltarel.imgedit.activitys.PhotoActivity
import com.seltarel.imgedit.activitys.VersionActivity
import com.seltarel.imgedit.activitys.login.LoginActivity
import com.seltarel.imgedit.beans.LoginBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.JudgeUtils
import com.seltarel.imgedit.utils.MathUtils
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp
import com.seltarel.lib_base.utils.SPUtil
import com.velrinex.backend.ContrastStatistics
import com.velrinex.backend.constants.MarketChannel
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.velrinex.backend.entity.statistics.request.ActionType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        /** The server is up before App.onCreate sends its first active report. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Reading the property is all that is needed here; its value is discarded.
            StandIn.address
        }
    }

    /**
     * Every user made by register gets this password, so signIn and the login test can log in with
     * it.
     */
    private val password = "pw123456"

    /**
     * Only the success callback is overridden, so a failed request never sets the caller's flag
     * and the waitFor around it keeps waiting.
     */
    private fun <T> done(into: (T) -> Unit) = object : IBaseRequestImp<T>() {
        override fun onRequestSuccess(t: T) = into(t)
    }

    /** A new user registered with the code the stand-in "sent"; returns the mobile. */
    private fun register(): String {
        // Mobile is 139 plus the last eight digits of System.nanoTime, zero-padded: 1234567 gives
        // 13901234567, eleven digits, so each call makes a new user.
        val mobile = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        var ok = false
        // A code must be requested first so the server has one recorded for this mobile.
        Api(app).sendCode(mobile, 1, done { ok = true })
        waitFor("code") { ok }
        // The sms endpoint returns a JSON object keyed by mobile; getString throws if no code was
        // recorded for it.
        val code = JSONObject(URL(StandIn.address + "/stand-in/sms").readText()).getString(mobile)
        // Cleared so the register wait cannot pass on the flag the code request already set.
        ok = false
        Api(app).toRegister(mobile, code, password, done { ok = true })
        waitFor("register") { ok }
        return mobile
    }

    private fun signIn() {
        var token: String? = null
        // Logs in as a brand-new user; token stays null until the success callback runs.
        Api(app).toLogin(register(), password, done<LoginBean> { token = it.token })
        waitFor("login") { token != null }
        // Saved under the file and key the activities read for the login state, the same pair the
        // login test checks.
        SPUtil.save(app, "apptoken", "apptoken_key", token!!)
    }

    /**
     * Takes the next started intent Robolectric recorded and fails unless it targets type. It then
     * runs that activity through setup with the same intent, so its extras are seen.
     */
    private fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Each recorded request is a JSON object with a path and, for the bodies checked here, a json
     * field holding the decoded body.
     */
    private fun requests(path: String) = StandIn.requests().let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("path") == path }
    }

    /**
     * The tests expect 0 before payment and 1 after a successful one.
     */
    private fun payStatus() = SPUtil.getString(app, "pay_status", "pay_status_key")

    /** The colour in the middle of what the image view shows, once a bitmap is loaded. */
    private fun middle(view: ImageView): Int? =
        (view.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    /**
     * Login from the mine button refuses an empty mobile, then an empty password, before any
     * request. The server refuses a wrong password and no token is stored; the right one stores a
     * token, closes login and opens MineActivity.
     */
    @Test
    fun mineAsksForLoginWhichRefusesEmptyAndWrongInputAndOpensMine() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.mineClick).performClick()
        val login = next(LoginActivity::class.java).get()
        val mobile = login.findViewById<EditText>(R.id.mobileEdit)
        val pass = login.findViewById<EditText>(R.id.passwordEdit)
        val click = login.findViewById<View>(R.id.loginClick)
        // Both fields are empty, so the mobile check fires first.
        click.performClick()
        assertEquals("请输入手机号", lastToast())
        mobile.setText(register())
        click.performClick()
        assertEquals("请输入密码", lastToast())

        pass.setText("wrong")
        click.performClick()
        waitFor("refusal") { lastToast() == "密码错误" }
        // A refused login must not store any token.
        assertEquals("", SPUtil.getString(app, "apptoken", "apptoken_key"))
        assertFalse(login.isFinishing)

        pass.setText(password)
        click.performClick()
        // Login finishes itself only after a successful answer, so this waits for the server.
        waitFor("login") { login.isFinishing }
        assertTrue(SPUtil.getString(app, "apptoken", "apptoken_key").isNotEmpty())
        next(MineActivity::class.java)
    }

    /**
     * MineActivity shows an empty state for a non-member with no pictures. After sign-in, profile
     * edits and one saved picture, it lists that picture and shows the badge, nickname and avatar.
     */
    @Test
    fun mineListsSavedPicturesWithIdUserInfoAndBadge() {
        // Waits for the status answer requested at app start to land as 0, so the empty screen
        // below is built from settled state.
        waitFor("the start's vip answer") { payStatus() == "0" }
        val empty = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.notDataLayout).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recyclerView).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.vipType).visibility)
        assertEquals("ID:" + MathUtils.getBlueId(app), empty.findViewById<TextView>(R.id.userIdTv).text.toString())

        signIn()
        var avatar: String? = null
        // Uploads a 60 by 60 blue image; the first returned value becomes the avatar saved below.
        Api(app).upload(writeImage(File(app.cacheDir, "head.jpg"), 60, 60, Color.BLUE).path, done { avatar = it[0] })
        waitFor("upload") { avatar != null }
        var saved = false
        Api(app).editMineData(TreeMap(mapOf("nickname" to "小青", "avatar" to avatar!!)), done { saved = true })
        waitFor("profile") { saved }
        // One picture and one text file go into App.url; the list must end with exactly one row,
        // so non-pictures are left out.
        val picture = writeImage(File(App.url, "a.jpg"), color = Color.GREEN)
        File(App.url, "note.txt").writeText("not a picture")
        // Member status makes the badge visible on the next MineActivity.
        SPUtil.save(app, "pay_status", "pay_status_key", "1")

        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.vipType).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.notDataLayout).visibility)
        val list = mine.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows appear asynchronously, so the count is awaited rather than asserted.
        waitFor("list") { list.childCount == 1 }
        val item = list.getChildAt(0)
        assertEquals("a.jpg", item.findViewById<TextView>(R.id.adapterTv).text.toString())
        // The row's centre pixel must read strongly green, which shows the green picture itself
        // was decoded into it.
        waitFor("thumbnail") { middle(item.findViewById(R.id.adapterImg))?.let { Color.green(it) > 200 } == true }
        waitFor("name") { mine.findViewById<TextView>(R.id.mineNameTv).text.toString() == "小青" }
        // Likewise the head image must show the uploaded blue avatar.
        waitFor("avatar") { middle(mine.findViewById(R.id.mineHeadImg))?.let { Color.blue(it) > 200 } == true }

        item.performClick()
        val photo = shadowOf(app).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photo.component!!.className)
        // The picture's full path travels in the IMG extra.
        assertEquals(picture.path, photo.getStringExtra("IMG"))
    }

    /**
     * With a stored token the mine button skips login. Each MineActivity button then starts its
     * screen, clears the cache, runs pick-then-edit into App.url, or closes.
     */
    @Test
    fun mineButtonsReachTheirScreens() {
        agreeAndAllow()
        // Any non-empty token is enough for the main screen to open MineActivity instead of login.
        SPUtil.save(app, "apptoken", "apptoken_key", "token")
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.mineClick).performClick()
        val mine = next(MineActivity::class.java).get()
        // Clears pending started intents first, so the returned intent, or null, comes from this
        // click alone.
        fun tap(id: Int): Intent? {
            shadowOf(app).clearNextStartedActivities()
            mine.findViewById<View>(id).performClick()
            return shadowOf(app).nextStartedActivity
        }
        // The member button opens a market URI instead of an activity.
        assertEquals("market://details?id=com.seltarel.imgedit", tap(R.id.memberClick)!!.dataString)
        assertEquals(VersionActivity::class.java.name, tap(R.id.discountsClick)!!.component!!.className)
        assertEquals(FeedBackActivity::class.java.name, tap(R.id.serviceClick)!!.component!!.className)
        // Any file in the cache directory must be gone after the clear button.
        val cached = File(app.cacheDir, "old.tmp").apply { writeText("x") }
        tap(R.id.clearClick)
        assertFalse(cached.exists())
        assertEquals("清理成功", lastToast())

        pickerReady()
        // This tap leaves PictureSelectionConfig.listener set, and onResult below then calls it as
        // if a file had been picked.
        tap(R.id.createClick)
        val src = writeImage(File(app.filesDir, "mine.jpg"))
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = src.path; androidQToPath = src.path }))
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(src.path, edit.getStringExtra(EditImageActivity.FILE_PATH))
        val out = File(edit.getStringExtra(EditImageActivity.EXTRA_OUTPUT)!!)
        // The edited output is aimed into App.url, the folder MineActivity lists.
        assertEquals(File(App.url), out.parentFile)
        // Nothing is listed until the editor's result comes back.
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.notDataLayout).visibility)
        writeImage(out)
        // The output file is written before RESULT_OK is delivered, so the reload that follows
        // finds one picture and hides the empty layout.
        shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, Intent().putExtra(EditImageActivity.EXTRA_OUTPUT, out.path))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.notDataLayout).visibility)
        tap(R.id.closeClick)
        assertTrue(mine.isFinishing)
    }

    /**
     * Tapping the head opens the profile editor filled with the current nickname. An empty name is
     * refused, a new one is saved, and MineActivity shows it after coming back to the foreground.
     */
    @Test
    fun headOpensEditProfileAndMineShowsTheNewNameOnReturn() {
        agreeAndAllow()
        signIn()
        val controller = Robolectric.buildActivity(MineActivity::class.java).setup()
        val name = controller.get().findViewById<TextView>(R.id.mineNameTv)
        // Waits for the profile answer to replace the initial text.
        waitFor("name") { name.text.toString() != "昵称" }
        controller.get().findViewById<View>(R.id.mineHeadImg).performClick()
        val edit = next(EditMineDataActivity::class.java).get()
        val field = edit.findViewById<EditText>(R.id.nameEdit)
        waitFor("nickname") { field.text.toString() == name.text.toString() }

        field.setText("")
        edit.findViewById<View>(R.id.saveClick).performClick()
        assertEquals("请输入昵称", lastToast())
        field.setText("新名字")
        edit.findViewById<View>(R.id.saveClick).performClick()
        waitFor("saved") { edit.isFinishing }
        assertEquals("修改成功", lastToast())
        // Walking the activity back through stop, restart and resume is what makes MineActivity
        // load the profile again.
        controller.pause().stop().restart().start().resume()
        waitFor("new name") { name.text.toString() == "新名字" }
    }

    /**
     * Each plan tap followed by pay creates one order request with that plan's goods id. It also
     * gives PayTask an order string carrying the plan's shown name and price. The default result
     * fails, and result status 9000 marks the user as paid.
     */
    @Test
    fun payLoadsProductsAndHandsTheChosenPlansOrderToPayTask() {
        // The goodsId list asserted below counts every order request the server recorded, so
        // earlier ones are cleared here.
        StandIn.reset()
        waitFor("the start's vip answer") { payStatus() == "0" }
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        waitFor("products") { requests("/goods/list").isNotEmpty() }
        fun text(id: Int) = pay.findViewById<TextView>(id).text.toString()
        /** Taps a plan and pays: the order charges the name and price the screen shows. */
        fun order(plan: Int, name: Int, price: Int) {
            pay.findViewById<View>(plan).performClick()
            pay.findViewById<View>(R.id.toPayClick).performClick()
            // Expected fragment: the plan name URL-encoded as UTF-8, then the price text without
            // its first character plus .00. A price shown as X30 gives total_amount=30.00&.
            val charged = "subject=" + URLEncoder.encode(text(name), "UTF-8") + "&total_amount=" + text(price).drop(1) + ".00&"
            // getLastOrderInfo holds the last order string given to PayTask; waiting on this
            // fragment ties it to the plan just tapped.
            waitFor(text(name)) { PayTask.getLastOrderInfo().orEmpty().contains(charged) }
        }
        order(R.id.everyClick, R.id.everyTv, R.id.everyPriceTv)
        order(R.id.quarterClick, R.id.quarterTv, R.id.quarterPriceTv)
        order(R.id.yearClick, R.id.yearTv, R.id.yearPriceTv)
        // After the last tap, the chosen year plan's price is black and an unchosen plan's is
        // white.
        assertEquals(app.getColor(R.color.black), pay.findViewById<TextView>(R.id.yearPriceTv).currentTextColor)
        assertEquals(app.getColor(R.color.white), pay.findViewById<TextView>(R.id.everyPriceTv).currentTextColor)
        // With the default result status every payment ends in the failure toast and the status
        // stays 0.
        waitFor("unpaid") { lastToast() == "支付失败" }
        val orders = requests("/order/alipay/create").map { it.getJSONObject("json") }
        // Goods ids in tap order, one per tap.
        assertEquals(listOf(52, 54, 53), orders.map { it.getInt("goodsId") })
        assertEquals(MathUtils.getBlueId(app), orders.last().getString("orderId"))
        assertEquals("0", payStatus())
        try {
            PayTask.setTestResultStatus("9000")
            pay.findViewById<View>(R.id.toPayClick).performClick()
            waitFor("paid") { lastToast() == "支付成功" }
            assertEquals("1", payStatus())
        } finally {
            // Restored in finally so later payments in this run fail again even if the success
            // wait fails.
            PayTask.setTestResultStatus("6001")
        }

        pay.findViewById<View>(R.id.agreementClick).performClick()
        val protocol = next(PayProtocolActivity::class.java).get()
        protocol.findViewById<View>(R.id.backClick).performClick()
        assertTrue(protocol.isFinishing)
    }

    /**
     * The gate's answers depend on call order. The first call records a trial and passes, and
     * later calls pass too. Only when command is set and the user is not a member does it return
     * false and start PayActivity.
     */
    @Test
    fun trialGateAllowsFirstAndUncommandedUseAndSendsCommandedNonMembersToPay() {
        val context = Robolectric.buildActivity(PayProtocolActivity::class.java).setup().get()
        assertTrue(JudgeUtils.BackgroundUtils(context))
        assertEquals("1", SPUtil.getString(app, "tryout", ""))
        SPUtil.save(app, "pay_status", "pay_status_key", "0")
        assertTrue(JudgeUtils.BackgroundUtils(context))
        SPUtil.save(app, "command", "command_key", true)
        SPUtil.save(app, "pay_status", "pay_status_key", "1")
        assertTrue(JudgeUtils.BackgroundUtils(context))
        // A member passes without being sent anywhere.
        assertNull(shadowOf(app).nextStartedActivity)
        SPUtil.save(app, "pay_status", "pay_status_key", "0")
        assertFalse(JudgeUtils.BackgroundUtils(context))
        assertEquals(PayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * App start sends an active report with the app id, the MathUtils.getBlueId value and the
     * market channel. ContrastStatistics.action posts its type by name with the description.
     */
    @Test
    fun appStartReportsActiveAndActionsReachTheBackend() {
        val id = MathUtils.getBlueId(app)
        waitFor("active") {
            requests("/statistics/active").map { it.getJSONObject("json") }.any {
                it.getString("appId") == "YOUR_APP_ID" && it.getString("androidId") == id &&
                    it.getString("marketChannel") == "HUAWEI"
            }
        }
        // A unique description picks out this test's action among all recorded ones.
        val desc = "action " + System.nanoTime()
        ContrastStatistics.action(ActionType.FEEDBACK, desc)
        waitFor("action") {
            requests("/statistics/action").map { it.getJSONObject("json") }.any {
                it.getString("appId") == "YOUR_APP_ID" && it.getString("actionType") == "FEEDBACK" &&
                    it.getString("desc") == desc
            }
        }
    }

    @Test
    fun activeReportsGoOnAMinuteAfterAFailedOne() {
        // A fresh app id keeps the count to this test's reports only.
        val appId = "retry" + System.nanoTime()
        StandIn.failNextActive(appId)
        ContrastStatistics.initial(appId, MathUtils.getBlueId(app), MarketChannel.HUAWEI)
        fun reports() = requests("/statistics/active").count { it.getJSONObject("json").getString("appId") == appId }
        // The failed report is still recorded, so it counts as the first.
        waitFor("the failed report") { reports() == 1 }
        // Sleeping 58 s and then waiting covers the minute between reports without a fixed
        // deadline.
        Thread.sleep(58_000)
        waitFor("the next minute's report") { reports() == 2 }
    }
}
