/*
 * Calls each Api method against the StandIn server under Robolectric and checks both the answer
 * and the request that StandIn recorded. sent() finds the newest recorded request by the end of
 * its path, and seen() prints that request as method, path and sorted parameters. Got collects a
 * callback's result and the thread it ran on, and call() runs one request, waits for it and
 * insists on success. StandIn.reset() runs before each test. Within a test, the calls are ordered
 * so that server state carries over: a code is sent before registering, and registering comes
 * before logging in.
 */
package com.seltarel.imgedit.net

import android.os.Looper
import com.seltarel.imgedit.StandIn
import com.seltarel.imgedit.app
import com.seltarel.imgedit.beans.CollectBean
import com.seltarel.imgedit.beans.CommunityBean
import com.seltarel.imgedit.beans.LoginBean
import com.seltarel.imgedit.beans.MineDataBean
import com.seltarel.imgedit.beans.ObjectBean
import com.seltarel.imgedit.beans.PlayBean
import com.seltarel.imgedit.beans.PlayDetailBean
import com.seltarel.imgedit.beans.SwitchBean
import com.seltarel.imgedit.lastToast
import com.seltarel.imgedit.waitFor
import com.seltarel.imgedit.writeImage
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp
import com.seltarel.lib_base.net.BaseBack
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL
import java.util.TreeMap

/** The last request the stand-in server received at a path ending with [path] (the app's own statistics reports are skipped). */
fun sent(path: String): JSONObject {
    val all = StandIn.requests()
    // Walking the array from its end finds the most recent match first; first() throws when no
    // request matches.
    return (all.length() - 1 downTo 0).map { all.getJSONObject(it) }.first { it.getString("path").endsWith(path) }
}

/** "method path {params}" of that request: query for GET, form for POST. */
fun seen(path: String): String = sent(path).let {
    // GET parameters sit under "query" and every other method's parameters sit under "form".
    val p = it.getJSONObject(if (it.getString("method") == "GET") "query" else "form")
    // The keys are sorted and associateWith keeps that order, so the text is stable, for example
    // "POST /index/Api/send_sms_code {app_id=…, mobile=…, type=1}".
    it.getString("method") + " " + it.getString("path") + " " + p.keys().asSequence().sorted().associateWith(p::getString)
}

/** Records the answer and whether it came on the main thread. */
class Got<T> : IBaseRequestImp<T>() {
    var value: T? = null
    var error: Pair<Int, String?>? = null
    /**
     * onMain starts true and each callback ANDs its own check into it, so a single callback off
     * the main looper keeps it false for good.
     */
    var onMain = true
    override fun onRequestSuccess(t: T) {
        onMain = onMain && Looper.myLooper() == Looper.getMainLooper()
        value = t
    }

    override fun onRequestError(code: Int, error: String?) {
        onMain = onMain && Looper.myLooper() == Looper.getMainLooper()
        this.error = code to error
    }

    /**
     * await returns once either callback has fired, then fails if any callback ran off the main
     * thread.
     */
    fun await(what: String): Got<T> = apply { waitFor(what) { value != null || error != null }; assertTrue(onMain) }
}

/** Runs one Api call and returns what its success callback got. */
fun <T> call(what: String, block: (IBaseRequestImp<T>) -> Unit): T {
    val got = Got<T>()
    block(got)
    got.await(what)
    // call() is for requests that must succeed; tests that expect an error use Got directly.
    assertEquals("$what failed", null, got.error)
    return got.value!!
}

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * lazy creates the Api on first use inside a test, once the Robolectric application is in
     * place.
     */
    private val api by lazy { Api(app) }
    private val mobile = "13800001234"
    private val base = "/index/Api/"

    @Before
    fun reset() = StandIn.reset()

    private fun smsCode() = JSONObject(URL(StandIn.address + "/stand-in/sms").readText()).getString(mobile)

    private fun register(password: String) {
        call<BaseBack>("sendCode") { api.sendCode(mobile, 1, it) }
        // smsCode() is read only after sendCode has succeeded, which is what makes the code exist.
        call<BaseBack>("toRegister") { api.toRegister(mobile, smsCode(), password, it) }
    }

    @Test
    fun accountCallsCarryTheirStateThroughTheServer() {
        register("pw1")
        assertEquals("POST ${base}send_sms_code {app_id=YOUR_APP_ID, mobile=$mobile, type=1}", seen("send_sms_code"))
        // Only the key set is checked, because the code value is whatever StandIn generated.
        assertEquals(setOf("app_id", "code", "mobile", "password"), sent("register").getJSONObject("form").keys().asSequence().toSet())
        val token = call<LoginBean>("toLogin") { api.toLogin(mobile, "pw1", it) }.token
        assertFalse(token.isNullOrEmpty())
        assertEquals("POST ${base}login_by_password {app_id=YOUR_APP_ID, mobile=$mobile, password=pw1}", seen("login_by_password"))

        // A type-2 code is sent, and checkCode trades it for the user_id that find_password_step2
        // takes.
        call<BaseBack>("sendCode") { api.sendCode(mobile, 2, it) }
        val userId = call<ObjectBean>("checkCode") { api.checkCode(mobile, smsCode(), it) }.user_id!!
        call<BaseBack>("forgetPassWord") { api.forgetPassWord(userId, "pw2", it) }
        assertEquals("POST ${base}find_password_step2 {password=pw2, user_id=$userId}", seen("find_password_step2"))
        // Logging in with pw2 shows that the password change reached the server.
        call<LoginBean>("login with the new password") { api.toLogin(mobile, "pw2", it) }

        // The default nickname ends with 1234, the last four digits of the mobile number.
        assertEquals("用户1234", call<MineDataBean>("mineData") { api.mineData(it) }.nickname)
        assertEquals("GET ${base}get_user_info {}", seen("get_user_info"))
        // After the edit, the next mineData read shows the new nickname alongside the unchanged
        // mobile number.
        call<BaseBack>("editMineData") { api.editMineData(TreeMap<String, Any>(mapOf("nickname" to "小明")), it) }
        assertEquals("POST ${base}edit_user_info {nickname=小明}", seen("edit_user_info"))
        val mine = call<MineDataBean>("mineData") { api.mineData(it) }
        assertEquals("小明" to mobile, mine.nickname to mine.mobile)
    }

    @Test
    fun contentCallsListShowAndCommentBroadcasts() {
        val list = call<PlayBean>("playList") { api.playList(1, it) }
        assertEquals(3, list.total)
        assertEquals("调色入门", list.data!![0].title)
        assertEquals("GET ${base}broatcast_list {app_id=YOUR_APP_ID, page=1}", seen("broatcast_list"))
        assertEquals("人像修图", call<PlayDetailBean>("playDetail") { api.playDetail("2", it) }.title)
        assertEquals("GET ${base}broatcast_info {broatcast_id=2}", seen("broatcast_info"))

        call<BaseBack>("pushComment") { api.pushComment("2", "很实用", it) }
        // pushComment sends its content as a GET query, and commentList afterwards returns exactly
        // that one comment.
        assertEquals("GET ${base}comments {broatcast_id=2, content=很实用}", seen("comments"))
        val comments = call<List<CommunityBean.DataBean>>("commentList") { api.commentList("2", 1, it) }
        assertEquals(listOf("很实用"), comments.map { it.content })
        assertEquals("GET ${base}comment_list {broatcast_id=2, page=1}", seen("comment_list"))

        assertEquals(1, call<CollectBean>("collectData") { api.collectData(1, it) }.total)
        // Unlike the other content calls, the collect list goes out as a POST.
        assertEquals("POST ${base}get_collect_broatcasts {page=1}", seen("get_collect_broatcasts"))
        assertEquals("1", call<SwitchBean>("bgSwitch") { api.bgSwitch(it) }.value)
        assertEquals("GET ${base}get_param_value {app_id=YOUR_APP_ID}", seen("get_param_value"))
    }

    @Test
    fun vipAndStatisticsCallsReportToTheirServers() {
        register("pw")
        call<LoginBean>("toLogin") { api.toLogin(mobile, "pw", it) }
        call<BaseBack>("setVip") { api.setVip("1", it) }
        assertEquals("POST ${base}set_vip {is_vip=1}", seen("set_vip"))
        // With Urls.ZFB_PAY, setPayStatus posts to /index/Pay/ali_pay rather than under
        // /index/Api/.
        call<BaseBack>("setPayStatus") { api.setPayStatus("dev1", "68.00", "年度会员", "2099-12-31", Urls.ZFB_PAY, it) }
        assertEquals(
            "POST /index/Pay/ali_pay {app_id=YOUR_APP_ID, body=年度会员, device_id=dev1, order_amount=68.00, vip_expired_at=2099-12-31}",
            seen("ali_pay")
        )
        // A device without VIP answers through onRequestError with code -1, so Got is used here
        // instead of call().
        val vip = Got<BaseBack>().also { api.getAllVip("dev1", it) }.await("getAllVip")
        assertEquals(-1 to "not vip", vip.error)
        assertEquals("POST ${base}get_device_vip {app_id=YOUR_APP_ID, device_id=dev1}", seen("get_device_vip"))

        call<BaseBack>("statisticsOrder") { api.statisticsOrder("dev1", "com.seltarel.imgedit", "68.00", "huawei", "alipay", it) }
        // The statistics calls go to paths at the server root. The Api adds the app name and token
        // fields, which the caller never passes.
        assertEquals(
            "POST /post_order {app_name=lrc图片调色工坊, market=huawei, package_name=com.seltarel.imgedit, payment=alipay, " +
                "price=68.00, token=YOUR_TOKEN, user_unique_id=dev1}", seen("post_order")
        )
        call<BaseBack>("downLoadStatistics") { api.downLoadStatistics("dev1", "com.seltarel.imgedit", "huawei", it) }
        assertEquals(
            "POST /download_statistics {market=huawei, package_name=com.seltarel.imgedit, token=YOUR_TOKEN, user_unique_id=dev1}",
            seen("download_statistics")
        )
    }

    @Test
    fun uploadedImageDownloadsBackFromItsUrl() {
        val image = writeImage(File(app.cacheDir, "up.jpg"), 40, 30)
        // upload answers with a list of URLs, and one file gives one URL.
        val urls = call<List<String>>("upload") { api.upload(image.path, it) }
        val upload = sent("app/tool/uploadImage")
        assertEquals("POST", upload.getString("method"))
        // StandIn records the file under the part name image[0], carrying its file name up.jpg.
        assertEquals("up.jpg", upload.getJSONObject("files").getString("image[0]"))
        assertEquals(1, urls.size)
        assertTrue(urls[0], urls[0].startsWith(StandIn.address + "/uploads/"))

        val dir = File(app.cacheDir, "downloads")
        val file = call<File>("download") { api.download(urls[0], dir.path, "got.jpg", it) }
        // download returns the file at dir/got.jpg, creating dir, which did not exist before. Its
        // bytes equal the uploaded file's.
        assertEquals(File(dir, "got.jpg"), file)
        assertArrayEquals(image.readBytes(), file.readBytes())
        // download also leaves a .nomedia file in the target folder.
        assertTrue(File(dir, ".nomedia").exists())
    }

    @Test
    fun errorAnswersAndUnreachableServerToastAndReportTheError() {
        val wrong = Got<LoginBean>().also { api.toLogin("13900000000", "x", it) }.await("toLogin")
        // A server error reaches onRequestError as code 0 with the server's message, which is also
        // shown as a toast.
        assertEquals(0 to "用户不存在", wrong.error)
        assertEquals("用户不存在", lastToast())

        val server = System.getProperty("imgedit.server")
        // Pointing imgedit.server at port 1 of the loopback address makes the request fail to
        // connect. The old value is restored in finally so later tests reach StandIn again.
        System.setProperty("imgedit.server", "http://127.0.0.1:1")
        try {
            val down = Got<BaseBack>().also { api.sendCode(mobile, 1, it) }.await("sendCode")
            // A failed connection is reported as code 0 too, and its message is shown as a toast.
            assertEquals(0, down.error!!.first)
            assertEquals(down.error!!.second, lastToast())
        } finally {
            System.setProperty("imgedit.server", server)
        }
    }
}
