/*
 * Lets the user change the nickname. On creation the profile is fetched and its nickname fills the
 * edit box; the save button posts the new name and closes the screen once the server accepts it.
 * Both requests use the Api from onApiCreate, which the base class builds before onBaseCreate
 * runs, so api is already set here.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.MineDataBean
import com.seltarel.imgedit.net.Api
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp
import com.seltarel.lib_base.net.BaseBack
import com.seltarel.lib_base.utils.ToastUtil
import kotlinx.android.synthetic.main.act_edit_mine_data_layout.*
import java.util.TreeMap

class EditMineDataActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, EditMineDataActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        api.mineData(object : IBaseRequestImp<MineDataBean>() {
            override fun onRequestSuccess(t: MineDataBean) {
                nameEdit.setText(t.nickname)
            }
        })
        saveClick.setOnClickListener {
            val nickname = nameEdit.text.toString()
            // An empty name stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.showShort(mContext, "请输入昵称")
                return@setOnClickListener
            }
            // editMineData takes a TreeMap, so the single nickname entry is wrapped in one.
            api.editMineData(TreeMap<String, Any>(mapOf("nickname" to nickname)), object : IBaseRequestImp<BaseBack>() {
                override fun onRequestSuccess(t: BaseBack) {
                    ToastUtil.showShort(mContext, "修改成功")
                    finish()
                }
            })
        }
    }

    override fun onApiCreate(): Api = Api(mContext)

    override fun getLayoutId(): Int = R.layout.act_edit_mine_data_layout

    override fun getTitleView(): View? = titleLayout
}
