/*
 * Shows the user's own screen: a two-column grid of saved pictures found under App.url, the
 * profile name and avatar, a member badge and shortcut buttons. onBaseCreate wires the clicks,
 * builds the adapter over dataArray, then fills that list. Picking a picture goes through the
 * gallery picker into the image editor, whose result comes back to onActivityResult and triggers a
 * fresh scan. Each onResume fetches user info on an IO coroutine and applies it on the main
 * thread.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.velrinex.backend.ContrastBackend
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.seltarel.imgedit.App
import com.seltarel.imgedit.MainActivity
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.MineBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.ActivityManager
import com.seltarel.imgedit.utils.CacheUtils
import com.seltarel.imgedit.utils.FileUtils
import com.seltarel.imgedit.utils.MathUtils
import com.seltarel.imgedit.utils.PackageUtils
import com.seltarel.imgedit.utils.PermissionUtils
import com.seltarel.imgedit.utils.RecyUtils
import com.seltarel.imgedit.utils.baserecycler.GlideUtils
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.baserecycler.RecyclerViewHolder
import com.seltarel.lib_base.utils.GlideEngine
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import com.xinlan.imageeditlibrary.editimage.EditImageActivity

import kotlinx.android.synthetic.main.act_mine_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class MineActivity : BaseActivity() {

    /**
     * Backing list shared with dataAdapter; initData clears and refills it in place, so the
     * adapter always sees the same instance.
     */
    private val dataArray = arrayListOf<MineBean>()
    private lateinit var dataAdapter: RecyclerAdapter<MineBean>
    /**
     * Path of the picture last chosen in the picker, passed on to the editor; null until a
     * selection arrives.
     */
    private var imgUrl:String? = null

    /**
     * Order matters: initData calls dataAdapter.notifyDataSetChanged, and the lateinit dataAdapter
     * is set only in initView, so initView must run first.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
        initData()
    }

    /**
     * Rebuilds the grid from the paths FileUtils.GetVideoFileName returns for App.url with the
     * .jpg and .png arguments. An empty result shows notDataLayout and hides the list; otherwise
     * each path becomes a MineBean named by its last segment.
     */
    private fun initData() {
        val mLocalPath = FileUtils.GetVideoFileName(App.url,".jpg",".png")
        dataArray.clear()
        if(mLocalPath.size>=1){
            notDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            for(i in mLocalPath){
                // The name is the text after the last slash: "a/b/c.jpg" splits into [a, b, c.jpg]
                // and gives "c.jpg"; a path with no slash keeps its whole text.
                val split = i.split("/")
                dataArray.add(MineBean(split[split.size-1],i))
            }
            dataAdapter.notifyDataSetChanged()
        }else{
            notDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        // Runs on both branches, so the ID shows even when no pictures exist.
        userIdTv.text = "ID:" + MathUtils.getBlueId(mContext)
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        ActivityManager.addActivity(this)
        // Each cell uses adapter_data, showing the file name and the picture loaded by Glide with
        // corners rounded by 10.
        dataAdapter = object : RecyclerAdapter<MineBean>(dataArray){
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_data
            }
            override fun bindData(holder: RecyclerViewHolder, item: MineBean, position: Int) {
                holder.setText(R.id.adapterTv,item.name)
                val adapterImg = holder.findViewById(R.id.adapterImg) as ImageView
                Glide.with(mContext)
                    .load(item.imgUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                    .into(adapterImg)
            }
        }
        RecyUtils.setRyLaSpanCount(recyclerView,mContext,2)
        recyclerView.adapter = dataAdapter
        dataAdapter.setOnItemClickListener { view, position ->
            PhotoActivity.startActivity(mContext, dataArray[position].imgUrl)
        }
        // A stored "0" under pay_status hides vipType; any other value shows it.
        if("0" == SPUtil.getString(mContext,"pay_status", "pay_status_key")){
            //非会员
            vipType.visibility = View.GONE
        }else{
            //会员
            vipType.visibility = View.VISIBLE
        }
    }

    private fun initClick() {
        closeClick.setOnClickListener {
            finish()
        }
        createClick.setOnClickListener {
            // With every permission in App.mPermission granted, the picker opens at once;
            // otherwise only the request is made, and this tap does not open the picker.
            if(EasyPermissions.hasPermissions(mContext,*App.mPermission)){
                selImg()
            }else{
                getPermission()
            }
        }
        mineHeadImg.setOnClickListener {
            // Opens the profile editor only when PermissionUtils.judgePermission returns true.
            if(PermissionUtils.judgePermission(this)){
                EditMineDataActivity.startActivity(mContext)
            }
        }
        memberClick.setOnClickListener {
            PackageUtils.startPackageName(mContext,"com.seltarel.imgedit","")
        }
        clearClick.setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext,"清理成功")
        }
        discountsClick.setOnClickListener {
            VersionActivity.startActivity(mContext)
        }
        serviceClick.setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }

    }

    /**
     * Opens a single-image gallery picker with no camera and fixed-ratio cropping, which returns
     * straight after one pick. Each result launches EditImageActivity with
     * ACTION_REQUEST_EDITIMAGE as its request code, the code onActivityResult matches.
     */
    private fun selImg(){
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isEnableCrop(true)
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for(i in result){
                        // From Android Q on, the picker's androidQToPath is used instead of path.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            imgUrl = i.androidQToPath
                        }else{
                            imgUrl = i.path
                        }
                        // The file name is the current millisecond clock: at 12345 the editor
                        // writes to <App.url>/12345.jpg, inside the folder initData scans.
                        val outputPath = "${App.url}/" + System.currentTimeMillis() + ".jpg"
                        // ACTION_REQUEST_EDITIMAGE tags this editor result.
                        EditImageActivity.start(this@MineActivity,imgUrl,outputPath, MainActivity.ACTION_REQUEST_EDITIMAGE)
                    }
                }
                // Cancelling leaves the list and imgUrl unchanged.
                override fun onCancel() {
                }
            })
    }

    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_mine_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, MineActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The editor's result (ACTION_REQUEST_EDITIMAGE) may have saved a new picture under App.url, so the list
     * is read again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code triggers the rescan, a cancelled edit included; other request codes are
        // ignored here.
        if (requestCode == MainActivity.ACTION_REQUEST_EDITIMAGE) initData()
    }

    override fun onResume() {
        super.onResume()
        val apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        // Runs in lifecycleScope, so the fetch is cancelled when the activity is destroyed; it
        // repeats on every resume.
        lifecycleScope.launch(Dispatchers.IO) {
            val contrastBackend = ContrastBackend.getInstance(mContext)
            val obtainUserInfo = contrastBackend.obtainUserInfo(apptoken)
            val data = obtainUserInfo.data

            // Views are touched only on Main; an empty or missing avatar or name leaves the
            // current view as it is.
            lifecycleScope.launch(Dispatchers.Main) {
                if(!TextUtils.isEmpty(data?.avatar)){
                    GlideUtils.loadCircleImage(mineHeadImg,data?.avatar)
                }
                if(!TextUtils.isEmpty(data?.name)){
                    mineNameTv.text = data?.name
                }
            }
        }
    }

    /**
     * Uses request code 1 for App.mPermission and shows a rationale dialog with confirm and cancel
     * buttons.
     */
    private fun getPermission() {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, 1, *App.mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build())
    }
}
